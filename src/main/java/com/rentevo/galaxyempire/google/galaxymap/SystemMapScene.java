/*
 * Shows one star system as a horizontally scrolling orbit view. The galaxy layer's scroll x maps
 * to an angle between -30 and 0 degrees, and each planet node sits at x = cos(base angle + angle)
 * * orbit radius, with its label, status icons and two cloud sprites following it. A single
 * instance lives in a static scene, and its resources load on the GL thread. The map is rebuilt in
 * refreshScene only after both the resource-loaded and the data-refreshed notifications have
 * arrived while the system scene is current. Tapping a planet moves the cursor there and opens an
 * info panel placed by screen quadrant, while the locate controller and top bar drive jumps to
 * other systems or planets and the switch to the galaxy or planet scene. Planet nodes, labels and
 * decorations share planetLayer and are found by tag offsets from each entry's index.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.FloatMath;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.galaxyempire.google.LocateTopBar;
import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.TopBarCallback;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.GalaxyButton;
import com.rentevo.galaxyempire.google.device.GalaxyRequest;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.PerformanceLevel;
import com.rentevo.galaxyempire.google.device.PlanetLevel;
import com.rentevo.galaxyempire.google.device.SceneKind;
import com.rentevo.galaxyempire.google.device.SceneType;
import com.rentevo.galaxyempire.google.device.ScreenCorner;
import com.rentevo.galaxyempire.google.model.GalaxyPosition;
import com.rentevo.galaxyempire.google.galaxy.GalaxyPlanetInfo;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.galaxy.SystemDetail;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetViewHolder;
import com.rentevo.galaxyempire.google.galaxy2.ExplorePlanetLayer;
import com.rentevo.galaxyempire.google.galaxy2.GalaxyCursor;
import com.rentevo.galaxyempire.google.galaxy2.GalaxyScrollLayer;
import com.rentevo.galaxyempire.google.galaxy2.GalaxyTransitionLayer;
import com.rentevo.galaxyempire.google.galaxy2.PlanetGoButton;
import com.rentevo.galaxyempire.google.galaxy2.PlanetGoButtonListener;
import com.rentevo.galaxyempire.google.galaxy2.PlanetInfoLayer;
import com.rentevo.galaxyempire.google.galaxy2.PlanetSelectListener;
import com.rentevo.galaxyempire.google.galaxy2.PlanetTouchListener;
import com.rentevo.galaxyempire.google.galaxy2.TransitionListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class SystemMapScene extends CCLayer implements PlanetSelectListener,
		PlanetGoButtonListener, PlanetTouchListener, TransitionListener,
		GalaxyMapListener, TopBarCallback {
	/**
	 * Shared scene holding the only instance under tag 500; releaseScene clears it so that the
	 * next createScene builds a new instance and runs the constructor again.
	 */
	private static CCScene scene;

	/**
	 * Builds the scene and its layer on first use; later calls return the same scene, so the
	 * constructor's resource load runs only once until releaseScene.
	 */
	public static CCScene createScene() {
		if (scene == null) {
			scene = CCScene.node();
			SystemMapScene instance = new SystemMapScene();
			scene.addChild(instance, 0, 500);
		}
		return scene;
	}

	/**
	 * Looks the layer up by the tag 500 used in createScene; returns null before createScene or
	 * after releaseScene.
	 */
	public static SystemMapScene getInstance(){
		return (scene != null) ? (SystemMapScene)scene.getChildByTag(500) : null;
	}

	/**
	 * The observer is registered before the load is posted, so the finished notification from
	 * loadSystemSceneRsc always finds this layer listening.
	 */
	private SystemMapScene() {
		NotificationCenter.getInstance().addObserver(this,
				"onGameDataLoadFinished",
				"K_NOTIFICATION_SYSTEMSCENE_RSC_LOAD_FINISHED", null);
		// On a low-memory device after its first entry, the load is delayed by 700 ms. Otherwise it is only posted
		// to the GL thread.
		if(GameConfig.lowMemoryDevice && !GameConfig.firstEntry)
			MethodInvoker.invokeOnGlThreadDelayed(this, "loadSystemSceneRsc", 700L);
		else
			MethodInvoker.invokeOnGlThread(this, "loadSystemSceneRsc");
		// Touch and the screen-derived fields are set up here, so PlanetActivity.instance and its
		// bars must already exist when the scene is first created.
		this.enableTouch();
	}

	private void enableTouch() {
		this.setIsTouchEnabled(true);
		this.initFields();
	}


	/** Method to add resources for this scene 
	 **/
	public void loadSystemSceneRsc(){
		// Runs on the GL thread through MethodInvoker and ends by posting the notification that
		// sets resourcesLoaded in onGameDataLoadFinished.
		System.gc();
		CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_8888);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("planet_sprites/planet_sprites_1.plist");
		// The transition layer is created here but only attached by showBottomPanel, and it is
		// removed again in onTransitionFinished or onExit.
		systemSceneLayer = new GalaxyTransitionLayer(SceneKind.KSYSTEM_SCENE);
		systemSceneLayer.setListener(this);
		NotificationCenter.getInstance().postNotification(
				"K_NOTIFICATION_SYSTEMSCENE_RSC_LOAD_FINISHED",
				null);
	}

	/**
	 * Caches screen metrics and helpers; savedAngle -1 means there is no angle to restore, which
	 * refreshScene turns into -30.
	 */
	private void initFields() {
		screenWidth = GameConfig.getUsedScreenWidth();
		screenHeight = GameConfig.getUsedScreenHeight();
		topBarHeight = PlanetActivity.instance.getTopBar().getHeight();
		bottomBarHeight = PlanetActivity.instance.getBottomBar().getHeight();
		// Clouds sit at half the bottom bar height, e.g. y = 40 for an 80-pixel bar.
		cloudsY = bottomBarHeight / 2;
		savedAngle = -1.0F;
		currentAngle = 0.0F;
		// Base orbit radius; with width 480 it is 4608, and getScaleByLevel multiplies it per
		// planet type.
		orbitRadius = screenWidth * 9.6F;
		pirateShownTicks = new SparseIntArray();
		planetNodes = new SparseArray<PlanetViewHolder>();
		inputManager = (InputMethodManager) GameHelper.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		locateTopBar = PlanetActivity.instance.getLocateBar();
		locateController = LocateTaskController.getInstance();
	}

	private void initMapLayers() {
		// Guarded by dataLoaded so the layers are built once per instance, even though onEnter
		// calls this on every entry.
		if (!dataLoaded) {
			// Scale factors against a 480 by 800 layout; e.g. a 720 by 1280 screen gives 1.5 and
			// 1.6, which every sprite, label and the panel later use.
			scaleX = GameConfig.getUsedScreenWidth() / 480.0F;
			scaleY = GameConfig.getUsedScreenHeight() / 800.0F;
			background = CCSprite
					.sprite("planet_sprites/galaxySystemBg.jpg");
			background.setScaleX(scaleX);
			background.setScaleY(scaleY);
			background.setAnchorPoint(0, 0);
			background.setPosition(0, 0);
			// The current child count serves as z-order, so each later child draws over earlier
			// ones and the background, added first, stays lowest.
			addChild(background, getPlanetLayerCount(), 101);
			galaxyLayer = new GalaxyScrollLayer(scaleX, scaleY);
			galaxyLayer.setListener(this);
			galaxyLayer.setPosition(0, 0);
			addChild(galaxyLayer);
			// Scroll bounds are read once; onTouchBegan maps x = scrollMinX to angle 0 and x =
			// scrollMinX + scrollRange to angle -30, and refreshScene and moveToPlanet use the
			// inverse mapping.
			scrollMinX = galaxyLayer.getMinX();
			scrollRange = galaxyLayer.getMaxX() - galaxyLayer.getMinX();
			cloudsFar = CCSprite
					.sprite("planet_sprites/galaxyclouds1.png");
			// The far cloud sprite is drawn at twice the screen scale.
			cloudsFar
					.setScaleX(scaleX * 2.0F);
			cloudsFar
					.setScaleY(scaleY * 2.0F);
			cloudsFarOffset = screenWidth / 3.0F;
			// Travel is how far a cloud sprite shifts over the full 30-degree sweep; it is
			// negative when the scaled image is wider than the screen, e.g. width 480 and a scaled
			// width of 960 give -480.
			cloudsFarTravel = screenWidth
					- cloudsFar.getContentSize().getWidth()
							* cloudsFar.getScaleX();
			cloudsFar.setAnchorPoint(0, 0);
			cloudsFar.setPosition(0, 0);
			// Both cloud sprites are children of the scroll layer under tags 136 and 137, not of
			// this layer.
			galaxyLayer.addChild(cloudsFar, galaxyLayer.countChildren(), 136);
			cloudsNear = CCSprite
					.sprite("planet_sprites/galaxyclouds2.png");
			cloudsNear.setScaleX(scaleX);
			cloudsNear.setScaleY(scaleY);
			cloudsNearOffset = -screenWidth / 6.0F;
			cloudsNearTravel = screenWidth - cloudsNear.getContentSize().getWidth() * cloudsNear.getScaleX();
			cloudsNear.setAnchorPoint(0, 0);
			cloudsNear.setPosition(0, 0);
			galaxyLayer.addChild(cloudsNear, galaxyLayer.countChildren(), 137);
			// Planet nodes, labels and decorations all go into this layer, which stays hidden
			// until showPlanetNodes.
			planetLayer = CCLayer.node();
			planetLayer.setAnchorPoint(0, 0);
			planetLayer.setPosition(0, 0);
			planetLayer.setContentSize(screenWidth, screenHeight);
			addChild(planetLayer);
			// The cursor is a shared instance; its listener is this layer, which receives
			// onSelected.
			cursor = GalaxyCursor.getInstance();
			cursor.setScaleX(scaleX);
			cursor.setScaleY(scaleY);
			cursor.setListener(this);
			addChild(cursor, getPlanetLayerCount(), 102);
			forwardButton = new PlanetGoButton(GalaxyButton.GALAXY_BUTTON_FORWARD);
			// The button sits one eighth of the width from the left, just below the locate bar at
			// the top of the screen.
			forwardButton.setPosition(GameConfig.getUsedScreenWidth() / 8, 
					GameConfig.getUsedScreenHeight() - PlanetActivity.instance.getLocateBar().getHeight() - forwardButton.getContentSize().height);
			forwardButton.setListener(this);
			addChild(forwardButton, getPlanetLayerCount(), 105);
			dataLoaded = true;
		}
	}

	/**
	 * Used as the z-order for the next child added to this layer; 0 while no children exist.
	 */
	private int getPlanetLayerCount() {
		return (getChildren() != null) ? getChildren().size() : 0;
	}

	/**
	 * Same as getPlanetLayerCount but for planetLayer, so each planet node, label or icon draws
	 * above those added before it.
	 */
	private int getPlanetNodeCount() {
		return (planetLayer.getChildren() != null) ? planetLayer.getChildren()
				.size() : 0;
	}

	/**
	 * Shows the loading indicator, which refreshScene dismisses once the map is built. The order
	 * matters: initMapLayers must run before prepareView, which uses the cursor, planetLayer and
	 * galaxyLayer.
	 */
	@Override
	public void onEnter() {
		GameHelper.showLoading();
		GameHelper.finished = true;
		CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_8888);
		// The pixel format and sprite frames are set again on every entry, not only in
		// loadSystemSceneRsc.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("planet_sprites/planet_sprites_1.plist");
		Log.i("Test", "SystemMapScene onEnter: " + Thread.currentThread().getName() + "  " + Thread.currentThread().getId());
		// Clearing refreshPending makes refreshScene wait for a new data-refreshed notification
		// after this entry.
		refreshPending = false;
		GameHelper.gameContext = SceneType.SYSTEM_SCENE;
		NotificationCenter.getInstance().postNotification(
				"K_NOTIFICATION_ENTER_SYSTEMMAPSCENE", null);
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		// Top bar touch stays off until a locate request is applied, a planet is selected or the
		// controller re-enables it.
		MethodInvoker.invokeOnActivity(
				PlanetActivity.instance, this,
				"setLocateTopBarTouchEnable", false);
		// Passes -1 for galaxy, system and planet through setLocateTopBarCoord on the activity.
		resetLocateTopBar();
		locateTopBar.setLacateTopBarListener(this);
		initMapLayers();
		prepareView();
		super.onEnter();
	}

	private void resetLocateTopBar() {
		MethodInvoker.invokeOnActivity(
				PlanetActivity.instance, this,
				"setLocateTopBarCoord", -1, -1, -1);
	}

	/**
	 * Hides the map and parks the cursor off screen at (-w/2, 1.5h), e.g. (-240, 1200) on 480 by
	 * 800, then asks the locate controller for data; the map shows again only once refreshScene
	 * runs.
	 */
	private void prepareView() {
		setScrollEnabled(false);
		cursor.setPosition(-screenWidth / 2.0F, screenHeight + screenHeight / 2.0F);
		planetLayer.setVisible(false);
		galaxyLayer.setVisible(false);
		// onRefresh is subscribed on each entry because onExit removes every observer of this
		// layer.
		NotificationCenter.getInstance().addObserver(this,
				"onRefresh",
				"K_NOTIFICATION_SYSTEM_DATA_REFRESHED",
				null);
		elapsedSeconds = 0;
		// Counts seconds for the pirate shown-time bookkeeping in layoutOwnerButtons.
		schedule("updatePirateRefreshTimer", 1.0f);
		locateController.setListener(this);
		// Coming from the galaxy scene, a go-to-planet request becomes a system-side request and
		// data loads at once through onLocatorMoved. Other galaxy actions refresh the chosen
		// system, dropping the saved angle only when the system changed. From any other scene, the
		// default planet's system is shown with no locate action.
		switch (locateController.getSceneType()) {
		case KGALAXY_SCENE:
			locateController.setSceneType(SceneKind.KSYSTEM_SCENE);
			switch (locateController.getLocateAction()) {
			case kGALAXYSIDE_GOTOPLANET:
				savedAngle = -1.0F;
				locateController
						.setLocateAction(GalaxyRequest.kSYSTEMSIDE_GOTOPLANET);
				onLocatorMoved(locateController);
				break;
			default:
				if (currentSystem == null
						|| locateController.getGalaxyLocation().getSystemId() != currentSystem
								.getSystemId()) {
					savedAngle = -1.0F;
				}
				locateController.refreshSystem(locateController
						.getGalaxyLocation().getSystemId());
				break;
			}
			break;
		default:
			locateController.setSceneType(SceneKind.KSYSTEM_SCENE);
			Planet planet = getDefaultPlanet();
			locateController.setSystemLocation(planet);
			locateController.setLocateAction(GalaxyRequest.KLOCATE_NONE);
			locateController.refreshSystem(planet.getSystemId());
			break;
		}
	}

	/**
	 * Runs once resources are loaded; refreshScene starts now only if a data refresh already
	 * arrived and the system scene is current, otherwise onRefresh starts it later.
	 */
	public void onGameDataLoadFinished(Notification2 notification) {
		resourcesLoaded = true;
		if (refreshPending && GameHelper.gameContext == SceneType.SYSTEM_SCENE) {
			MethodInvoker.invokeOnGlThread(this, "refreshScene");
		}
	}

	/**
	 * Whichever of the two notifications arrives second starts refreshScene on the GL thread.
	 * resourcesLoaded is never cleared, so after the first load each entry waits only for data.
	 */
	public void onRefresh(Notification2 notification) {
		refreshPending = true;
		if (resourcesLoaded && GameHelper.gameContext == SceneType.SYSTEM_SCENE) {
			MethodInvoker.invokeOnGlThread(this, "refreshScene");
		}
	}

	public void refreshScene() {
		if (currentSystem != null) {
			// The default angle -30 gives startX = scrollMinX + scrollRange, the far end of the
			// scroll range; a saved angle of -15 would give scrollMinX + scrollRange / 2.
			if (savedAngle == -1.0F) {
				savedAngle = -30.0F;
			}
			float startX = scrollMinX - savedAngle / 30.0F * scrollRange;
			galaxyLayer.scrollTo(CGPoint.ccp(startX, 0.0F));
			createPlanetNodes();
			// The entries of system definition 1 decide which slots exist; createPlanetNodes has
			// just rebuilt their holders in planetNodes.
			SystemDetail detail = GameDataStore.getInstance().getSystemDef(1);
			ArrayList<GalaxyPlanetInfo> list = new ArrayList<GalaxyPlanetInfo>(detail.getEntries().values());
			// Entries are sorted with FieldComparator before nodes are added, so the add order,
			// and with it the z-order, follows that sort.
			Collections.sort(list, new FieldComparator(this));
			for (GalaxyPlanetInfo info : list) {
				// Only entries without a node tagged index + 1000 get new ones, so nodes that were
				// not removed by removeMapNodes are kept.
				if (getPlanetNodeByInfo(info) == null) {
					PlanetViewHolder holder = getPlanetHolder(info);
					if (holder != null) {
						CCNode node = holder.getNode();
						// new nodes start above the screen
						node.setPosition(0.0F, screenHeight + screenHeight / 8.0F);
						if (node != null) {
							addPlanetNode(node, info);
						}
						CCLabel label = holder.getLabel();
						if (label != null) {
							// An existing label under index + 4000 only gets the new text;
							// otherwise the holder's label is added off screen like the node.
							CCNode labelNode = getLabelNode(info);
							if (labelNode != null) {
								((CCLabel) labelNode).setString(label.getString());
							} else {
								label.setPosition(0.0F, screenHeight + screenHeight / 8.0F);
								addPlanetLabel(label, info);
							}
						}
						addPlanetDecorations(holder, info);
					}
				}
			}
			// At the start angle, this places the clouds and moves every holder to its orbit
			// position and label end point before showPlanetNodes copies them onto the nodes.
			moveClouds(savedAngle, galaxyLayer.getCurrentOffset());
			moveCloudsByAngle(savedAngle);
			showPlanetNodes();
			GameHelper.dismissLoading();
			GameHelper.finished = false;
			// A pending go-to-planet selects that planet; otherwise scrolling and top bar touch
			// are enabled.
			applyLocateRequest();
			// The two focus flags are one-shot: each is cleared and its fixed slot, 17 or 16, is
			// selected, and the method returns before the system notices are shown.
			if (GameSettings.focusRefugee) {
				GameSettings.focusRefugee = false;
				selectPlanet(17);
				return;
			}
			if (GameSettings.focusMothership) {
				GameSettings.focusMothership = false;
				selectPlanet(16);
				return;
			}
			GameHelper.showSystemMapNotices();
		}
	}

	/**
	 * Syncs the four status sprites of ordinary planets (type below 16) with the holder. Each
	 * sprite is added at its stored position when its condition holds and removed by tag
	 * otherwise; the tags are index + 4800, 4700, 4600 and 4300.
	 */
	private void addPlanetDecorations(PlanetViewHolder holder, GalaxyPlanetInfo info) {
		if (holder.getType() < 16) {
			switch (holder.getController()) {
			case PA_HIGH:
				addPlanetSprite(holder.getHighlightSprite(), info.getIndex() + 4800, holder.getPivot());
				break;
			default:
				planetLayer.removeChildByTag(info.getIndex() + 4800, true);
				break;
			}
			if (holder.isSelected()) {
				addPlanetSprite(holder.getPictureSprite(), info.getIndex() + 4700, holder.getOffset());
			} else {
				planetLayer.removeChildByTag(info.getIndex() + 4700, true);
			}
			if (holder.getState() != PlanetLevel.PLANET_LEVEL_NONE) {
				addPlanetSprite(holder.getFrameSprite(), info.getIndex() + 4600, holder.getAnchor());
			} else {
				planetLayer.removeChildByTag(info.getIndex() + 4600, true);
			}
			if (holder.isVisible()) {
				addPlanetSprite(holder.getBaseSprite(), info.getIndex() + 4300, holder.getTouchPoint());
			} else {
				planetLayer.removeChildByTag(info.getIndex() + 4300, true);
			}
		}
	}

	/**
	 * The top bar coordinates are refreshed in both branches through onCoordinatesChanged.
	 */
	private void applyLocateRequest() {
		if (locateController.getLocateAction().equals(GalaxyRequest.kSYSTEMSIDE_GOTOPLANET)) {
			selectPlanet(locateController.getPlanetId());
		} else {
			MethodInvoker.invokeOnActivity(
					PlanetActivity.instance, this,
					"setLocateTopBarTouchEnable", true);
			setScrollEnabled(true);
		}
		onCoordinatesChanged();
	}

	/**
	 * Starts from the active scene's planet. For the main planet it returns the game state's main
	 * planet object; otherwise it returns the getSelectedIds entry with the same id, falling back
	 * to the active planet itself when none matches.
	 */
	private Planet getDefaultPlanet() {
		Planet planet = BuildingEffects.getInstance().getActiveScene();
		if (planet.getPlanetId() != BuildingEffects.getInstance()
				.getGameState().getMainPlanetId()) {
			Planet childPlanet = null;
			Iterator<Planet> i = BuildingEffects.getInstance()
					.getGameState().getSelectedIds().iterator();
			while (i.hasNext()) {
				childPlanet = i.next();
				if (childPlanet.getPlanetId() == planet.getPlanetId()) {
					planet = childPlanet;
					return planet;
				}
			}
		} else {
			planet = BuildingEffects.getInstance().getGameState().getMainPlanet();
		}
		return planet;
	}

	/**
	 * Undoes onEnter: stops the timer, drops the locate action and every notification observer,
	 * and clears the selection. It also removes the transition layer, info panel and all planet
	 * nodes, so the next entry rebuilds them.
	 */
	@Override
	public void onExit() {
		GameHelper.dismissLoading();
		GameHelper.finished = false;
		unschedule("updatePirateRefreshTimer");
		elapsedSeconds = 0;
		locateController.setLocateAction(GalaxyRequest.KLOCATE_NONE);
		NotificationCenter.getInstance().removeObserver(this);
		selectedPlanetNode = null;
		selectedPlanet = null;
		cursor.setVisible(false);
		removeChild(systemSceneLayer, true);
		hideLocateBar();
		removeMapNodes();
		super.onExit();
	}

	/**
	 * Any touch hides the soft keyboard of the activity window and claims the touch, so
	 * ccTouchesEnded receives it.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		inputManager.hideSoftInputFromWindow(PlanetActivity.instance
				.getWindow().getDecorView().getWindowToken(), 2);
		return true;
	}

	/**
	 * A tap counts only with scrolling enabled, no panel handling the touch, the forward button
	 * not pressed, exactly one pointer and no scroll in progress; the touch is reported handled
	 * either way.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (scrollEnabled
				&& (planetInfoPanel == null || !planetInfoPanel
						.isTouchHandled()) && !forwardButton.isPressed()
				&& event.getPointerCount() == 1
				&& !galaxyLayer.isScrolling() && planetLayer.getChildren() != null) {
			CCNode touchNode = null;
			// Hit test over planetLayer children in order. The first sprite whose frame contains
			// the touch wins at once, while layers are tested by bounding box and the last one hit
			// is kept as a fallback.
			Iterator<?> i = planetLayer.getChildren().iterator();
			CCLayer layer = null;
			while (i.hasNext()) {
				CCNode child = (CCNode) i.next();
				CGPoint location = child.convertTouchToNodeSpace(event);
				if (!CCSprite.class.isAssignableFrom(child.getClass())) {
					if (CCLayer.class.isAssignableFrom(child.getClass())) {
						CCLayer subLayer = (CCLayer) child;
						CGRect r = subLayer.getBoundingBox();
						// The box is moved to the layer's own origin because location is in that
						// layer's space; a centred anchor then shifts it by half the content, e.g.
						// content 100 by 100 starts at (-50, -50).
						r.origin = CGPoint.ccp(0, 0);
						if (CGPoint
								.equalToPoint(subLayer.getAnchorPoint(),
										CGPoint.ccp(0.5f, 0.5f))) {
							r = CGRect.make(r.origin.x - subLayer.getContentSize().width / 2, 
											r.origin.y - subLayer.getContentSize().height / 2, 
											r.size.width, 
											r.size.height);
						}
						// a touched layer is used only when no sprite is hit
						if (CGRect.containsPoint(r, location)) {
							layer = subLayer;
						}
					}
					continue;
				}
				CCSprite sprite = (CCSprite) child;
				if (CGRect.containsPoint(sprite.displayFrameRect(),
						location)) {
					touchNode = sprite;
					break;
				}
			}
			if (touchNode == null) {
				touchNode = layer;
			}
			if (touchNode != null) {
				selectNode(touchNode);
			} else {
				// A tap on empty space hides the panel but keeps the current selection.
				if (planetInfoPanel != null) {
					planetInfoPanel.setVisible(false);
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Tapping the selected node again only reopens a hidden panel. A new node replaces
	 * selectedPlanetNode first, then its tag picks the planet: tag - 1000 within ±99 is a planet
	 * node, else tag - 4700 within ±99 is its picture sprite; e.g. tags 1005 and 4705 both select
	 * slot 5. Any other tag changes the node but not the planet.
	 */
	private void selectNode(CCNode newItem) {
		if (selectedPlanetNode != null && selectedPlanetNode == newItem) {
			if ((planetInfoPanel != null)
					&& !planetInfoPanel.getVisible()) {
				layoutPlanetInfoPanel();
				planetInfoPanel.setTouchPoint(cursor.getPosition());
				planetInfoPanel.setVisible(true);
			}
		} else {
			hideLocateBar();
			selectedPlanetNode = newItem;
			int tagId = newItem.getTag() - 1000;
			if (Math.abs(tagId) < 100) {
				setCurrentPlanet(GameHelper.findPlanetByPosition(tagId, currentSystem));
			} else {

				tagId = newItem.getTag() - 4700;
				if (Math.abs(tagId) < 100) {
					setCurrentPlanet(GameHelper.findPlanetByPosition(tagId, currentSystem));
				}
			}
		}
	}

	/**
	 * A null planet is ignored; otherwise the planet is stored and the cursor is sent to
	 * selectedPlanetNode, which the caller must already have set.
	 */
	private void setCurrentPlanet(Planet planet) {
		if (planet != null) {
			// The boolean result of ensurePlanetSelected is not used here.
			ensurePlanetSelected(planet);
			if (selectedPlanet != planet) {
				selectedPlanet = planet;
			}
			scrollToCurrent();
		}
	}

	/**
	 * Returns false when there is no active planet or no planet, or when their user ids differ;
	 * otherwise it swaps the active planet for its entry in getSelectedIds, if one exists, and
	 * sets it back as the active scene.
	 */
	private boolean ensurePlanetSelected(Planet planet) {
		Planet active = BuildingEffects.getInstance().getActiveScene();
		if (active == null || planet == null
				|| active.getUserId() != planet.getUserId()) {
			return false;
		}
		Planet childPlanet = null;
		Iterator<Planet> i = BuildingEffects.getInstance()
				.getGameState().getSelectedIds().iterator();
		while (i.hasNext()) {
			childPlanet = i.next();
			if (childPlanet.getPlanetId() == active.getPlanetId()) {
				active = childPlanet;
				break;
			}
		}
		BuildingEffects.getInstance().setActiveScene(active);
		return true;
	}

	/**
	 * True when the planet's user id equals that of the main planet.
	 */
	private boolean isAllianceMember(Planet planet) {
		return planet.getUserId() == BuildingEffects.getInstance()
				.getMainPlanet().getUserId();
	}

	/**
	 * Requires a non-zero membership id and a non-zero alliance id equal to the planet's, so with
	 * alliance ids of 0 no planet counts.
	 */
	private boolean isAllyPlanet(Planet planet) {
		return BuildingEffects.getInstance()
				.getGameState().getAllianceMembershipId() != 0
				&& BuildingEffects.getInstance()
						.getGameState().getAllianceId() != 0
				&& BuildingEffects.getInstance()
						.getGameState().getAllianceId() == planet
						.getAllianceId();
	}

	/**
	 * Re-enables scrolling and asks the cursor to move from where it is to the selected node;
	 * selectedPlanetNode must be non-null.
	 */
	private void scrollToCurrent() {
		setScrollEnabled(true);
		cursor.moveTo(cursor.getPosition(),
				selectedPlanetNode.getPosition());
	}

	/**
	 * scrollEnabled also gates taps in ccTouchesEnded.
	 */
	private void setScrollEnabled(boolean enable) {
		// The galaxy layer is only told about actual changes.
		if (scrollEnabled != enable) {
			scrollEnabled = enable;
			galaxyLayer.setEnabled(enable);
		}
	}

	/**
	 * Removes the info panel (tag 208) and drops the reference so that onSelected builds a new
	 * one; a panel that is not attached is kept.
	 */
	private void hideLocateBar() {
		if (planetInfoPanel != null) {
			CCNode node = getChildByTag(208);
			if (node != null) {
				removeChild(node, true);
				planetInfoPanel = null;
			}
		}
	}

	/**
	 * Removes the node, label and four decoration tags of each slot; the holders in planetNodes
	 * stay until createPlanetNodes overwrites them.
	 */
	private void removeMapNodes() {
		if (currentSystem != null) {
			Iterator<GalaxyPlanetInfo> i = GameDataStore.getInstance().getSystemDef(1).getEntries()
					.values().iterator();
			while (i.hasNext()) {
				GalaxyPlanetInfo info = i.next();
				planetLayer.removeChildByTag(
						info.getIndex() + 1000, true);
				planetLayer.removeChildByTag(
						info.getIndex() + 4000, true);
				planetLayer.removeChildByTag(
						info.getIndex() + 4300, true);
				planetLayer.removeChildByTag(
						info.getIndex() + 4600, true);
				planetLayer.removeChildByTag(
						info.getIndex() + 4700, true);
				planetLayer.removeChildByTag(
						info.getIndex() + 4800, true);
			}
		}
	}

	@Override
	public void onBarChanged(LocateTopBar bar) {
		int galaxyPosition = bar.getGalaxyPosition();
		int systemPosition = bar.getSystemPosition();
		int planetPosition = bar.getPlanetIndex();
		bar.setTouchEnabled(false);
		if (galaxyPosition == locateController.getGalaxyId()
				&& systemPosition == locateController.getSystemId()) {
			selectPlanet(planetPosition);
		} else {
			locateController.locateTo(galaxyPosition, systemPosition,
					planetPosition);
		}
	}

	/**
	 * Selects by slot position. A node on screen (x from 0 to screenWidth) gets the cursor at
	 * once; otherwise the map scrolls the planet into view first. Both the planet and a node
	 * tagged id + 1000 must exist.
	 */
	private void selectPlanet(int tagId) {
		Planet planet = selectedPlanet = GameHelper.findPlanetByPosition(tagId, currentSystem);
		selectedPlanetNode = (getPlanetNodeById(tagId));
		assert (planet != null);
		assert (selectedPlanetNode != null);
		if (selectedPlanetNode.getPosition().x < 0
				|| selectedPlanetNode.getPosition().x > screenWidth) {
			moveToPlanet(tagId);
		} else {
			scrollToCurrent();
		}
	}

	/**
	 * Finds the scroll x where the planet's x equals half the screen width: end = acos(w/2 /
	 * radius) in degrees, angle = end - base angle, dst = scrollMinX - angle/30 * scrollRange. For
	 * type 14 on width 480 the radius is 1612.8, end ≈ 81.4, base 87.5, angle ≈ -6.1 and dst ≈
	 * scrollMinX + 0.2 * scrollRange.
	 */
	private void moveToPlanet(int tagId) {
		PlanetViewHolder holder = getPlanetHolderById(tagId);
		assert (holder != null);
		float end = (float) Math.acos(screenWidth / 2.0 / holder.getDelay()) * 57.295776F;
		float distance = end
				- (float) Math.acos(holder.getPosition().x
						/ holder.getDelay()) * 57.295776F;
		// Duration is 2 per 30 degrees of travel with a floor of 0.2, e.g. 9 degrees gives 0.6.
		float duration = Math.abs(distance / 30.0F
				* 2.0F);
		if (duration < 0.2) {
			duration = 0.2F;
		}
		float angle = end - holder.getSpeed();
		float dst = scrollMinX
				- angle
				/ 30.0F
				* scrollRange;
		// The panel is removed and scrolling is turned off during the animation; the cursor is not
		// moved here.
		hideLocateBar();
		setScrollEnabled(false);
		galaxyLayer.animateTo(CGPoint.ccp(dst, 0), duration);
	}

	/**
	 * Attaches the transition layer under tag 141 with its x at screenWidth, the right edge of the
	 * screen.
	 */
	private void showBottomPanel() {
		systemSceneLayer.setPosition(screenWidth, 0);
		addChild(systemSceneLayer, getPlanetLayerCount(), 141);
	}

	@Override
	public void onTransitionFinished(GalaxyTransitionLayer layer) {
		removeChild(layer, true);
		removeMapNodes();
		hideLocateBar();
		savedAngle = -1.0F;
		selectedPlanet = null;
		selectedPlanetNode = null;
		galaxyLayer.setVisible(false);
		cursor.setVisible(false);
		setScrollEnabled(false);
		NotificationCenter.getInstance().postNotification(
				"K_NOTIFICATION_SYSTEM_DATA_REFRESHED", null);
	}

	/**
	 * Called once per second by the schedule set up in prepareView.
	 */
	public void updatePirateRefreshTimer(float delta) {
		elapsedSeconds++;
	}

	@Override
	public void onTouchBegan(CGPoint absolutePoint) {
		float angle = (scrollMinX - absolutePoint.x) / scrollRange
				* 30.0F;
		if (currentAngle != angle) {
			rotatePlanets(angle);
			moveClouds(angle, absolutePoint);
			applyScrollOffset();
			currentAngle = angle;
			savedAngle = currentAngle;
		}
	}

	@Override
	public void onTouchMoved(CGPoint absolutePoint) {
	}

	@Override
	public void onTouchCancelled() {
		scrollToCurrent();
	}

	/**
	 * For each slot with a node, this moves the node to its orbit x at the angle, keeps the label
	 * under it horizontally and re-places the decorations.
	 */
	private void rotatePlanets(float angle) {
		if (currentSystem != null) {
			Iterator<GalaxyPlanetInfo> i = GameDataStore.getInstance().getSystemDef(1).getEntries()
					.values().iterator();
			while (i.hasNext()) {
				GalaxyPlanetInfo info = i.next();
				CCNode node = getPlanetNodeByInfo(info);
				if (node != null) {
					PlanetViewHolder holder = getPlanetHolder(info);
					if (holder != null) {
						orbitPlanetNode(holder, angle, node);
					}
					CCNode labelNode = getLabelNode(info);
					if (labelNode != null) {
						alignPlanetLabel(holder, labelNode, node);
					}
					layoutPlanetDecorations(holder, info);
				}
			}
		}
	}

	/**
	 * While the cursor is not moving, it snaps to the selected node and the panel shifts by the
	 * same x; e.g. node at 300 and cursor at 280 move the panel 20 to the right.
	 */
	private void applyScrollOffset() {
		if (selectedPlanetNode != null && !cursor.isMoving()) {
			float xOffset = selectedPlanetNode.getPosition().x
					- cursor.getPosition().x;
			cursor.setPosition(selectedPlanetNode.getPosition());
			movePlanetInfoPanel(CGPoint.ccp(xOffset, 0));
		}
	}

	/**
	 * Reached through MethodInvoker on the activity; a null argument leaves that field of the bar
	 * unchanged.
	 */
	public void setLocateTopBarCoord(Integer galaxy, Integer system,
			Integer planet) {
		if (galaxy != null) {
			locateTopBar.setGalaxyPosition(galaxy);
		}
		if (system != null) {
			locateTopBar.setSystemPosition(system);
		}
		if (planet != null) {
			locateTopBar.setPlanetIndex(planet);
		}
	}

	public void setLocateTopBarTouchEnable(Boolean enable) {
		locateTopBar.setTouchEnabled(enable);
	}

	/**
	 * Shift = (angle + 30) / 30 * travel, 0 at -30 and the full travel at 0, and x =
	 * absolutePoint.x - offset - shift. With angle -15, travel -480, the far offset 160 and point
	 * x 0, the shift is -240 and x is 80.
	 */
	private void moveClouds(float angle, CGPoint absolutePoint) {
		float cloudsMaxMoveFar = angle + 30.0F;
		float cloudsXOffsetFar = (cloudsMaxMoveFar / 30.0F)
				* cloudsFarTravel;
		cloudsFar.setPosition(-(cloudsFarOffset + cloudsXOffsetFar
				- absolutePoint.x), cloudsY);
		float cloudsMaxMoveNear = angle + 30.0F;
		float cloudsXOffsetNear = (cloudsMaxMoveNear / 30.0F)
				* cloudsNearTravel;
		cloudsNear.setPosition(-(cloudsNearOffset + cloudsXOffsetNear - absolutePoint.x),
				cloudsY);
	}

	/**
	 * Places decorations relative to the label: 4800 to its right, 4600 to its left, 4300 further
	 * left past the 4600 icon when present, and 4700 on the planet itself. Each gap is half the
	 * label width plus half the icon width plus 2, scaled by scaleX, e.g. (50 + 10 + 2) * scaleX
	 * for a 100-wide label and 20-wide icon. Positions are written back to the holder for
	 * addPlanetDecorations.
	 */
	private void layoutPlanetDecorations(PlanetViewHolder holder,
			GalaxyPlanetInfo info) {
		CCNode child = planetLayer
				.getChildByTag(info.getIndex() + 4800);
		if (child != null) {
			float xOffset = holder.getLabel().getContentSize().width / 2
					+ child.getContentSize().width / 2 + 2.0F;
			child.setPosition(CGPoint.ccpAdd(holder.getLabel().getPosition(),
					CGPoint.ccp(xOffset * scaleX, 0)));
			holder.setPivot(child.getPosition());
		}
		child = planetLayer.getChildByTag(info.getIndex()
				+ 4700);
		if (child != null) {
			child.setPosition(holder.getPosition());
			holder.setOffset(child.getPosition());
		}
		CCNode levelChild = planetLayer
				.getChildByTag(info.getIndex() + 4600);
		if (levelChild != null) {
			float xOffset = holder.getLabel().getContentSize().width / 2
					+ levelChild.getContentSize().width / 2 + 2.0F;
			levelChild.setPosition(CGPoint.ccpAdd(holder.getLabel().getPosition(),
					CGPoint.ccp(-xOffset * scaleX, 0)));
			holder.setAnchor(levelChild.getPosition());
		}
		child = planetLayer
				.getChildByTag(info.getIndex() + 4300);
		if (child != null) {
			float xOffset = holder.getLabel().getContentSize().width / 2
					+ child.getContentSize().width / 2 + 2.0F;
			// the level icon sits between the label and this icon
			if (levelChild != null) {
				xOffset += levelChild.getContentSize().width + 2.0F;
			}
			child.setPosition(CGPoint.ccpAdd(holder.getLabel().getPosition(),
					CGPoint.ccp(-xOffset * scaleX, 0)));
			holder.setTouchPoint(child.getPosition());
		}
	}

	/**
	 * Sets every holder to its orbit position at the angle without moving the nodes, then places
	 * each label below its planet by half the node height plus half the label height, scaled by
	 * scaleY, and stores that as the label's end point.
	 */
	private void moveCloudsByAngle(float angle) {
		if (currentSystem != null) {
			Iterator<GalaxyPlanetInfo> i = GameDataStore.getInstance().getSystemDef(1).getEntries()
					.values().iterator();
			while (i.hasNext()) {
				GalaxyPlanetInfo info = i.next();
				CCNode node = getPlanetNodeByInfo(info);
				if (node != null) {
					PlanetViewHolder holder = getPlanetHolder(info);
					if (holder != null) {
						orbitPlanetNode(holder, angle, null);
						CCNode labelNode = getLabelNode(info);
						if (labelNode != null) {
							float offset = node.getContentSize().height / 2
									+ labelNode.getContentSize().height / 2
									+ 0;
							labelNode.setPosition(CGPoint.ccpAdd(holder
									.getPosition(), CGPoint.ccp(0,
									-offset * scaleY)));
							holder.setEndPoint(labelNode.getPosition());
						}
						layoutPlanetDecorations(holder, info);
					}
				}
			}
		}
	}

	/**
	 * Holders are keyed like the planet nodes, at index + 1000.
	 */
	private PlanetViewHolder getPlanetHolder(GalaxyPlanetInfo info) {
		return (PlanetViewHolder) planetNodes.get(info.getIndex()
				+ 1000);
	}

	private PlanetViewHolder getPlanetHolderById(int id) {
		return (PlanetViewHolder) planetNodes.get(id + 1000);
	}

	private CCNode getPlanetNodeByInfo(GalaxyPlanetInfo info) {
		return planetLayer.getChildByTag(info.getIndex()
				+ 1000);
	}

	private CCNode getPlanetNodeById(int id) {
		return planetLayer.getChildByTag(id + 1000);
	}

	/**
	 * Labels use the tag index + 4000.
	 */
	private CCNode getLabelNode(GalaxyPlanetInfo info) {
		return planetLayer
				.getChildByTag(info.getIndex() + 4000);
	}

	/**
	 * x = cos(base + angle) * radius with y unchanged; e.g. type 1 at angle -30 has base 118, so
	 * 88 degrees, radius 3916.8 and x ≈ 136.7. The node is moved only when one is passed.
	 */
	private void orbitPlanetNode(PlanetViewHolder holder, float angle,
			CCNode node) {
		CGPoint pos = holder.getPosition();
		float offset = holder.getSpeed() + angle;
		holder.setPosition(CGPoint.ccp(
								FloatMath.cos(degreesToRadians(offset))
								* holder.getDelay(),
								pos.y));
		if (node != null) {
			node.setPosition(holder.getPosition());
		}
	}

	/**
	 * Slots 16 to 21 map to fixed icons, slot 16 being a layer rather than a sprite; any other
	 * slot returns null.
	 */
	private CCNode createPlanetIcon(int index) {
		CCNode result = null;
		switch (index) {
		case 16:
			result = ExplorePlanetLayer.create();
			break;
		case 17:
			result = CCSprite.sprite("deportees.png", true);
			break;
		case 18:
			result = CCSprite.sprite("alaxy_Pirates.png", true);
			break;
		case 19:
			result = CCSprite
					.sprite("source_of_pollution.png", true);
			break;
		case 20:
			result = CCSprite.sprite("bloody_palace.png", true);
			break;
		case 21:
			result = CCSprite.sprite("alien_brood.png", true);
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	/**
	 * Picks the cursor's quadrant relative to the screen centre and offsets the panel by 0.75 of
	 * its width and height toward the centre. Positions are clamped against the edges and bars,
	 * and finally the panel x is kept within that width offset of the cursor.
	 */
	private void layoutPlanetInfoPanel() {
		if (selectedPlanet == null) {
			return;
		}
		CGPoint darkRectPos = cursor.getPosition();
		// Example on 480 by 800 with the cursor at (100, 600): x < 240 and y ≥ 400 give TOP_LEFT,
		// so a 200 by 160 panel goes to (250, 480), right of and below the cursor.
		ScreenCorner pos = (darkRectPos.x < screenWidth / 2) ?
							(darkRectPos.y < screenHeight / 2) ?
									ScreenCorner.TOUCHPOINT_BOTTOM_LEFT :
									ScreenCorner.TOUCHPOINT_TOP_LEFT :
							    (darkRectPos.y < screenHeight / 2) ?
							    		ScreenCorner.TOUCHPOINT_BOTTOM_RIGHT :
							    		ScreenCorner.TOUCHPOINT_TOP_RIGHT;
		CGPoint layoutPosition = null;
		float xOffset = planetInfoPanel.getContentSize().width * 0.75F;
		float yOffset = 0.75F * planetInfoPanel.getContentSize().height;
		switch (pos) {
		// Cursor in the top left: the panel goes right and down, kept clear of the right edge and
		// the top bar height.
		case TOUCHPOINT_TOP_LEFT:
			if (darkRectPos.x < 0) {
				darkRectPos.x = 0;
			} else {
				if (darkRectPos.x + planetInfoPanel.getContentSize().width
						+ planetInfoPanel.getContentSize().width
						/ 4.0F > screenWidth) {
					if (darkRectPos.x + xOffset
							+ planetInfoPanel.getContentSize().width > screenWidth) {
						darkRectPos.x = screenWidth
								- planetInfoPanel.getContentSize().width
								- planetInfoPanel.getContentSize().width
								/ 4.0F;
					}
				}
			}
			if (darkRectPos.y
					- planetInfoPanel.getContentSize().height
					- planetInfoPanel.getContentSize().height
					/ 4.0F - topBarHeight < 0) {
				darkRectPos.y = planetInfoPanel.getContentSize().height
						+ planetInfoPanel.getContentSize().height
						/ 4.0F + topBarHeight;
			}
			layoutPosition = CGPoint
					.ccp(darkRectPos.x + xOffset, darkRectPos.y - yOffset);
			break;
		// Cursor in the top right: the panel goes left and down, with the cursor x held between
		// panel width plus a quarter and screenWidth.
		case TOUCHPOINT_TOP_RIGHT:
			if (darkRectPos.x
					- planetInfoPanel.getContentSize().width
					- planetInfoPanel.getContentSize().width
					/ 4.0F < 0) {
				darkRectPos.x = planetInfoPanel.getContentSize().width
						+ planetInfoPanel.getContentSize().width
						/ 4.0F;
			}
			if (darkRectPos.x > screenWidth) {
				darkRectPos.x = screenWidth;
			}
			if (darkRectPos.y
					- planetInfoPanel.getContentSize().height
					- planetInfoPanel.getContentSize().height
					/ 4.0F - bottomBarHeight < 0) {
				darkRectPos.y = planetInfoPanel.getContentSize().height
						+ planetInfoPanel.getContentSize().height
						/ 4.0F + bottomBarHeight;
			}
			layoutPosition = CGPoint
					.ccp(darkRectPos.x - xOffset, darkRectPos.y - yOffset);
			break;
		// Cursor in the bottom half: the panel goes above the cursor, and its y is clamped under
		// screenHeight minus the bar height and above yOffset.
		case TOUCHPOINT_BOTTOM_LEFT:
			if (darkRectPos.x < 0) {
				darkRectPos.x = 0;
			} else {
				if (darkRectPos.x + planetInfoPanel.getContentSize().width
						+ planetInfoPanel.getContentSize().width
						/ 4.0F > screenWidth) {
					darkRectPos.x = screenWidth
							- planetInfoPanel.getContentSize().width
							- planetInfoPanel.getContentSize().width
							/ 4.0F;
				}
			}
			layoutPosition = CGPoint
					.ccp(darkRectPos.x + xOffset, darkRectPos.y + yOffset);
			if (layoutPosition.y + yOffset > screenHeight - topBarHeight) {
				layoutPosition.y = screenHeight - yOffset - topBarHeight;
			} else if (layoutPosition.y - yOffset < 0) {
				layoutPosition.y = yOffset;
			}
			break;
		case TOUCHPOINT_BOTTOM_RIGHT:
			if (darkRectPos.x
					- planetInfoPanel.getContentSize().width
					- planetInfoPanel.getContentSize().width
					/ 4.0F < 0) {
				darkRectPos.x = planetInfoPanel.getContentSize().width
						+ planetInfoPanel.getContentSize().width
						/ 4.0F;
			}
			if (darkRectPos.x > screenWidth) {
				darkRectPos.x = screenWidth;
			}
			layoutPosition = CGPoint
					.ccp(darkRectPos.x - xOffset, darkRectPos.y + yOffset);
			if (layoutPosition.y + yOffset > screenHeight - bottomBarHeight) {
				layoutPosition.y = screenHeight - yOffset - bottomBarHeight;
			} else if (layoutPosition.y - yOffset < 0) {
				layoutPosition.y = yOffset;
			}
			break;
		}
		// The last clamp keeps the panel no more than xOffset from the cursor horizontally,
		// overriding the edge clamps when they pushed it further.
		float xPos = layoutPosition.x - cursor.getPosition().x;
		if (xPos > xOffset) {
			layoutPosition = CGPoint.ccp(cursor.getPosition().x
					+ xOffset, layoutPosition.y);
		} else if (xPos < -xOffset) {
			layoutPosition = CGPoint.ccp(cursor.getPosition().x
					- xOffset, layoutPosition.y);
		}
		planetInfoPanel.setPosition(layoutPosition);
	}

	/**
	 * Follows a scroll: shifts the panel by the translation and points its touch point at the
	 * cursor again.
	 */
	private void movePlanetInfoPanel(CGPoint translation) {
		if (planetInfoPanel != null) {
			planetInfoPanel.setPosition(CGPoint.ccpAdd(planetInfoPanel
					.getPosition(), translation));
			planetInfoPanel.setTouchPoint(cursor.getPosition());
		}
	}

	/**
	 * Only the label's x follows the icon; its y keeps the value set by moveCloudsByAngle.
	 */
	private void alignPlanetLabel(PlanetViewHolder holder, CCNode label,
			CCNode icon) {
		label.setPosition(icon.getPosition().x, label.getPosition().y);
		holder.setEndPoint(label.getPosition());
	}

	private void addPlanetNode(CCNode node, GalaxyPlanetInfo info) {
		planetLayer.addChild(node, getPlanetNodeCount(), info.getIndex()
				+ 1000);
	}

	private void addPlanetLabel(CCLabel label, GalaxyPlanetInfo info) {
		planetLayer.addChild(label, getPlanetNodeCount(), info.getIndex()
				+ 4000);
	}

	/**
	 * A sprite is added only when its tag is free, so repeated refreshes neither duplicate nor
	 * move one already shown.
	 */
	private void addPlanetSprite(CCSprite sprite, int tagId, CGPoint offset) {
		if (planetLayer.getChildByTag(tagId) == null) {
			sprite.setPosition(offset);
			planetLayer.addChild(sprite, getPlanetNodeCount(), tagId);
		}
	}

	/**
	 * Orbit radius per type as a multiple of the base orbitRadius (screenWidth * 9.6). With width
	 * 480 that is 4608, so type 7 gives 2304. Unlisted types use the base radius.
	 */
	private float getScaleByLevel(int level) {
		float result;
		switch (level) {
		case 1:
			result = orbitRadius * 0.85F;
			break;
		case 2:
			result = orbitRadius * 1.15F;
			break;
		case 3:
			result = orbitRadius * 1.18F;
			break;
		case 4:
			result = orbitRadius * 1.65F;
			break;
		case 5:
			result = orbitRadius * 1.85F;
			break;
		case 6:
			result = orbitRadius * 1.9F;
			break;
		case 7:
			result = orbitRadius * 0.5F;
			break;
		case 8:
			result = orbitRadius * 1.8F;
			break;
		case 9:
			result = orbitRadius * 1.2F;
			break;
		case 10:
			result = orbitRadius * 1.45F;
			break;
		case 11:
			result = orbitRadius * 1.15F;
			break;
		case 12:
			result = orbitRadius * 1.2F;
			break;
		case 13:
			result = orbitRadius * 0.95F;
			break;
		case 14:
			result = orbitRadius * 0.35F;
			break;
		case 15:
			result = orbitRadius * 0.8F;
			break;
		case 16:
			result = orbitRadius * 0.7F;
			break;
		case 17:
			result = orbitRadius * 1.32F;
			break;
		case 18:
			result = orbitRadius * 1.84F;
			break;
		case 19:
			result = orbitRadius * 1.18F;
			break;
		case 20:
			result = orbitRadius * 1.64F;
			break;
		case 21:
			result = orbitRadius * 1.98F;
			break;
		default:
			result = orbitRadius;
			break;
		}
		return result;
	}

	/**
	 * The result plus 30 becomes the holder's base angle in createPlanetNodes, e.g. type 1 gives
	 * 118. Types 8 and 19 keep 72, and unlisted types get 0.
	 */
	private float getLabelOffsetByType(int type) {
		float result = 72f;
		switch (type) {
		case 1:
			result = 88f;
			break;
		case 2:
			result = 86f;
			break;
		case 3:
			result = 86.5f;
			break;
		case 4:
			result = 79f;
			break;
		case 5:
			result = 83.5f;
			break;
		case 6:
			result = 85f;
			break;
		case 7:
			result = 75.5f;
			break;
		case 8:
		case 19:
			break;
		case 9:
			result = 79.5f;
			break;
		case 10:
			result = 74.5f;
			break;
		case 11:
			result = 66.5f;
			break;
		case 12:
			result = 63.5f;
			break;
		case 13:
			result = 70.5f;
			break;
		case 14:
			result = 57.5f;
			break;
		case 15:
			result = 56.0f;
			break;
		case 16:
			result = 54.0f;
			break;
		case 17:
			result = 77f;
			break;
		case 18:
			result = 82f;
			break;
		case 20:
			result = 64f;
			break;
		case 21:
			result = 69f;
			break;
		default:
			result = 0f;
			break;
		}
		return result;
	}

	/**
	 * The key is tag * 1000 + tag, e.g. 17 → 17017; a missing key reads back as 0 from
	 * SparseIntArray.
	 */
	private void putPirateShownTick(int tick, int tag) {
		pirateShownTicks.put(tag * 
				1000 + tag, tick);
	}

	private float getPirateShownTick(int tag) {
		return pirateShownTicks.get(tag * 1000 + tag);
	}

	private CCNode background;
	private CCSprite cloudsFar;
	private CCSprite cloudsNear;
	private GalaxyScrollLayer galaxyLayer;
	private CCLayer planetLayer;
	private GalaxyCursor cursor;
	private PlanetGoButton forwardButton;
	/**
	 * The node last chosen by a tap or selectPlanet; the cursor and panel follow it while
	 * scrolling.
	 */
	private CCNode selectedPlanetNode;
	private InputMethodManager inputManager;
	/**
	 * Attached under tag 208; null after hideLocateBar until the next onSelected.
	 */
	private PlanetInfoLayer planetInfoPanel;
	private LocateTopBar locateTopBar;
	private LocateTaskController locateController;
	private GalaxyTransitionLayer systemSceneLayer;
	private Planet selectedPlanet;
	/**
	 * Set by loadGalaxyData from the locate controller; while it is null, refreshScene and the
	 * node loops do nothing.
	 */
	private GalaxySystem currentSystem;
	private SparseIntArray pirateShownTicks;
	/**
	 * PlanetViewHolder per slot, keyed by index + 1000.
	 */
	private SparseArray planetNodes;
	private int elapsedSeconds;
	private float scaleX;
	private float scaleY;
	private float scrollMinX;
	private float scrollRange;
	private float cloudsFarOffset;
	private float cloudsFarTravel;
	private float cloudsNearOffset;
	private float cloudsNearTravel;
	private float orbitRadius;
	/**
	 * Angle restored on the next refresh; -1 means none and becomes -30.
	 */
	private float savedAngle;
	private float currentAngle;
	private int screenWidth;
	private int screenHeight;
	private int topBarHeight;
	private int bottomBarHeight;
	private int cloudsY;
	/**
	 * Mirrors the enabled state last sent to galaxyLayer.
	 */
	private boolean scrollEnabled = false;
	private boolean dataLoaded = false;
	/**
	 * Set once when resources are loaded and never cleared.
	 */
	private boolean resourcesLoaded = false;
	/**
	 * Set by each data-refreshed notification and cleared on each entry.
	 */
	private boolean refreshPending = false;

	/**
	 * Snaps the cursor onto the selected node, clears the locate action and re-enables the bar. It
	 * then reuses or creates the panel, gives it a red theme and highlighted cursor for slots
	 * above 16, lays it out, and attaches it under tag 208 only if it is not already there.
	 */
	@Override
	public void onSelected(GalaxyCursor cursor) {
		if (selectedPlanetNode != null) {
			cursor.setPosition(selectedPlanetNode.getPosition());
			locateController.setLocateAction(GalaxyRequest.KLOCATE_NONE);
			MethodInvoker.invokeOnActivity(
					PlanetActivity.instance, this,
					"setLocateTopBarTouchEnable",
					true);
			if (planetInfoPanel == null) {
				planetInfoPanel = PlanetInfoLayer.create();
			}
			if (selectedPlanet.getPlanetPosition() > 16) {
				cursor.setHighlighted(true);
				planetInfoPanel.setRedTheme(true);
			} else {
				cursor.setHighlighted(false);
				planetInfoPanel.setRedTheme(false);
			}
			planetInfoPanel.setVisible(true);
			layoutPlanetInfoPanel();
			layoutOwnerButtons();
			if (getChildByTag(208) == null) {
				addChild(planetInfoPanel, getPlanetLayerCount(), 208);
			}
			planetInfoPanel.setTouchPoint(cursor.getPosition());
		}
	}

	/**
	 * Slots above 16 get a pirate target with the seconds since it was last shown (elapsedSeconds
	 * - stored tick), and the current count is recorded; the other slots get a plain planet. The
	 * panel is then scaled like the map.
	 */
	private void layoutOwnerButtons() {
		if (selectedPlanet.getPlanetPosition() > 16) {
			float cache = getPirateShownTick(selectedPlanet
					.getPlanetPosition());
			planetInfoPanel.setPirateTarget(selectedPlanet,
					elapsedSeconds - cache);
			putPirateShownTick(elapsedSeconds, selectedPlanet
					.getPlanetPosition());
		} else {
			planetInfoPanel.setPlanet(selectedPlanet);
		}
		planetInfoPanel.setScaleX(scaleX);
		planetInfoPanel.setScaleY(scaleY);
	}

	@Override
	public void onGalaxyRefreshed(LocateTaskController controller, GalaxyPosition position) {
	}

	/**
	 * Converts degrees to radians with pi as a float, e.g. 90 → about 1.5708.
	 */
	private float degreesToRadians(float degrees) {
		return 3.1415927f * degrees / 180.0f;
	}
	
	/**
	 * Layers, such as the slot 16 icon, keep their own scale; everything else gets the screen
	 * scale.
	 */
	private void scaleNode(CCNode node){
		if(!(node instanceof CCLayer)){
			node.setScaleX(scaleX);
			node.setScaleY(scaleY);
		}
	}

	/**
	 * Copies each holder's position onto its node and each label's end point onto the label, then
	 * reveals planetLayer; galaxyLayer is made visible first.
	 */
	private void showPlanetNodes() {
		assert (currentSystem != null);
		galaxyLayer.setVisible(true);
		Iterator<GalaxyPlanetInfo> i = GameDataStore.getInstance().getSystemDef(1).getEntries()
				.values().iterator();
		while (i.hasNext()) {
			GalaxyPlanetInfo info = i.next();
			CCNode node = getPlanetNodeByInfo(info);
			if (node != null) {
				PlanetViewHolder holder = getPlanetHolder(info);
				if (holder != null) {
					node.setPosition(holder.getPosition());
				}
				CCNode labelNode = getLabelNode(info);
				if (labelNode != null) {
					labelNode.setPosition(holder.getEndPoint());
				}
			}
		}
		planetLayer.setVisible(true);
	}

	/**
	 * Builds one holder per slot that has a planet, choosing the icon, orbit radius, base angle,
	 * label and status sprites; nothing is added to planetLayer here.
	 */
	private void createPlanetNodes() {
		Iterator<GalaxyPlanetInfo> i = GameDataStore.getInstance().getSystemDef(1)
				.getEntries().values().iterator();
		while (i.hasNext()) {
			GalaxyPlanetInfo info = i.next();
			Planet planet = GameHelper.findPlanetByPosition(info.getIndex(), currentSystem);
			if (planet != null) {
				// The planet icon is looked up by planet id when the empire id is non-zero,
				// otherwise by 0.
				long cache_players_icon = planet.getEmpireId() == 0 ? 
						0 : planet.getPlanetId();
				// Opening a pirate slot's panel right after a refresh therefore passes the full
				// elapsedSeconds.
				if(planet.getPlanetPosition() > 16){
					putPirateShownTick(0, planet.getPlanetPosition());
				}
				CCNode node = (planet.getPlanetPosition() >= 16) ? 
						createPlanetIcon(planet.getPlanetPosition()) : 
							CCSprite.sprite(GameDataStore.getInstance().getPlanetIcon(cache_players_icon).getIconAnimationName(), true);
				scaleNode(node);
				PlanetViewHolder holder = new PlanetViewHolder();
				holder.setNode(node);
				holder.setRotation(planet.getPlanetId());
				int type = planet.getPlanetPosition();
				// Type 0 is handled as type 20 for both the radius and the base angle.
				if (type == 0) {
					type = 20;
				}
				holder.setType(type);
				holder.setDelay(getScaleByLevel(type));
				info.setOrbitRadius(holder.getDelay());
				// The start position comes from the entry, with y scaled by scaleY.
				holder.setPosition(CGPoint.ccp(info.getX(), info.getY()
						* scaleY));
				holder.setStartPoint(CGPoint.ccp(0, 0));
				holder.setVisible(info.isVisible());
				holder.setSpeed(getLabelOffsetByType(type)
						+ 30.0F);
				// A label exists only for non-empty names. Slots above 16 get a "Lv" suffix, and
				// names over 20 characters become their first 17 characters plus " ...", which
				// replaces that suffix; e.g. a 24-character name shows 17 characters and " ...".
				if (planet.getPlanetName().length() > 0) {
					String name = planet.getPlanetName();
					if (planet.getPlanetPosition() > 16) {
						name = String
								.format(
										"%s Lv %d",
										planet.getPlanetName(),
									planet.getPirateLevel());
					}
					if (planet.getPlanetName().length() > 20) {
						name = String
								.format("%s ...",
									planet.
									getPlanetName()
									.substring(0, 17));
					}
					CCLabel label = CCLabel.makeLabel(name,
							"verdana",
							22.0F);
					scaleNode(label);
					if (planet.getPlanetPosition() <= 16) {
						label.setColor(ccColor3B.ccc3(255, 255, 255));
					} else {
						label.setColor(ccColor3B.ccc3(253, 201, 53));
					}
					holder.setLabel(label);
					float offset = (node.getContentSize().height / 2
							+ label.getContentSize().height / 2 + 0.0F);
					holder.setEndPoint(CGPoint.ccpAdd(holder.getPosition(),
							CGPoint.ccp(0, -offset)));
				}
				// Only slots below 16 get status sprites. Their first positions are taken from the
				// label's current position, and layoutPlanetDecorations moves them later.
				if (planet.getPlanetPosition() < 16) {
					assert (holder.getLabel() != null);
					holder.setController(planet.getPlanetActivity());
					if (holder.getController().equals(PerformanceLevel.PA_HIGH)) {
						CCSprite sprite = CCSprite
								.sprite("planet_activity.png",
										true);
						scaleNode(sprite);
						holder.setHighlightSprite(sprite);
						float startX = holder.getLabel().getContentSize().width / 2
									+ sprite.getContentSize().width / 2 
									+ 2.0F;
						holder.setPivot(CGPoint.ccpAdd(holder.getLabel().getPosition(), CGPoint.ccp(startX, 0)));
					}
					holder.setSelected(planet.isProtected());
					if (planet.isProtected()
						&& planet.getPlanetPosition() != 16) {
						CCSprite sprite = CCSprite
								.sprite("protected_flag.png", true);
						scaleNode(sprite);
						holder.setPictureSprite(sprite);
						holder.setOffset(holder.getPosition());
					}
					// For these slots the visible flag set from the entry is replaced by the
					// debris flag, which is what addPlanetDecorations tests for tag 4300.
					holder.setVisible(planet.isDebrisPresent());
					if (planet.isDebrisPresent() &&
							planet.getPlanetPosition() != 16) {
						CCSprite sprite = CCSprite
								.sprite("planet_debris.png", true);
						scaleNode(sprite);
						holder.setBaseSprite(sprite);
						float startX = holder.getLabel().getContentSize().width / 2
								+ sprite.getContentSize().width / 2 + 2.0F;
						holder.setTouchPoint(CGPoint.ccpAdd(holder.getLabel()
										.getPosition(), CGPoint.ccp(-startX, 0)));
					}
					holder.setState(PlanetLevel.PLANET_LEVEL_NONE);
					// Level frame: another user's ally planet gets the alliance frame; otherwise
					// AL_TOO_LOW selects the HIGH sprite and AL_TOO_HIGH the LOW sprite, and any
					// other value leaves no frame.
					if (planet.getEmpireId() != 0
							&& (planet.getPlanetPosition() != 16)) {
						if (!isAllianceMember(planet) && isAllyPlanet(planet)) {
							holder
									.setState(PlanetLevel.PLANET_LEVEL_ALLIANCE);
						} else {
							switch (planet.getCanAttack()) {
							case AL_TOO_LOW:
								holder
										.setState(PlanetLevel.PLANET_LEVEL_HIGH);
								break;
							case AL_TOO_HIGH:
								holder
										.setState(PlanetLevel.PLANET_LEVEL_LOW);
								break;
							default:
								break;
							}
						}
					}
					if (!holder.getState().equals(PlanetLevel.PLANET_LEVEL_NONE)) {
						CCSprite sprite = null;
						switch (holder.getState()) {
						case PLANET_LEVEL_LOW:
							sprite = CCSprite
									.sprite(
											"Galaxy_Planet_Level_Low.png",
											true);
							break;
						case PLANET_LEVEL_HIGH:
							sprite = CCSprite
									.sprite(
											"Galaxy_Planet_Level_High.png",
											true);
							break;
						case PLANET_LEVEL_ALLIANCE:
							sprite = CCSprite
									.sprite(
											"Galaxy_Planet_Level_Alliance.png",
											true);
							break;
						default:
							break;
						}
						if (sprite != null) {
							scaleNode(sprite);
							holder.setFrameSprite(sprite);
							float startX = holder.getLabel().getContentSize().width / 2 + sprite.getContentSize().width / 2
									+ 2.0F;
							holder.setAnchor(CGPoint.ccpAdd(holder.getLabel().getPosition(),
											CGPoint.ccp(-startX, 0)));
						}
					}
				}
				planetNodes.put(info.getIndex()
							+ 1000,
						holder);
			}
		}
	}

	/**
	 * Replaces currentSystem with the controller's location and reports whether one exists.
	 */
	private boolean loadGalaxyData(LocateTaskController controller) {
		currentSystem = null;
		currentSystem = controller.getGalaxyLocation();
		return currentSystem != null;
	}

	@Override
	public void onTouchEnabledChanged(LocateTaskController controller) {
		MethodInvoker.invokeOnActivity(
				PlanetActivity.instance, this,
				"setLocateTopBarTouchEnable", true);
	}

	/**
	 * Once a location exists, the controller's system location is set to the default planet, and
	 * the data-refreshed notification then leads to refreshScene.
	 */
	@Override
	public void onLocatorMoved(LocateTaskController controller) {
		if (loadGalaxyData(controller)) {
			Planet planet = getDefaultPlanet();
			if (planet != null) {
				controller.setSystemLocation(planet);
			}
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_SYSTEM_DATA_REFRESHED", null);
		}
	}

	/**
	 * The end of a locator drag leaves for the planet scene.
	 */
	@Override
	public void onLocatorDragEnd(LocateTaskController controller) {
		CCDirector.sharedDirector().replaceScene(PlanetScene.createScene());
	}

	/**
	 * Loads the location and slides in the transition layer; onTransitionFinished rebuilds the map
	 * afterwards.
	 */
	@Override
	public void onLocatorDragStart(LocateTaskController controller) {
		if (loadGalaxyData(controller)) {
			showBottomPanel();
		}
	}

	@Override
	public void onLocatorReleased(LocateTaskController controller) {
	}

	@Override
	public void onFocusSystem(LocateTaskController controller) {
	}

	/**
	 * Handled the same way as the start of a locator drag.
	 */
	@Override
	public void onSystemSelected(LocateTaskController controller) {
		onLocatorDragStart(controller);
	}

	@Override
	public void onMoveToPoint(LocateTaskController controller) {
	}

	/**
	 * Loading a galaxy, like pressing the forward button, leaves for the galaxy map scene.
	 */
	@Override
	public void onGalaxyLoaded(LocateTaskController controller, GalaxyPosition position) {
		switchToGalaxyScene();
	}

	@Override
	public void onPressed(PlanetGoButton button) {
		switchToGalaxyScene();
	}

	/**
	 * Bar touch is switched off before the scene is replaced, and the bottom bar exit animation
	 * runs on the activity.
	 */
	private void switchToGalaxyScene() {
		MethodInvoker.invokeOnActivity(
				PlanetActivity.instance, this,
				"setLocateTopBarTouchEnable", false);
		CCDirector.sharedDirector().replaceScene(GalaxyMapScene.createScene());
		MethodInvoker.invokeOnActivity(
				PlanetActivity.instance, this,
				"startBottomBarExitAnim");
	}

	public void startBottomBarExitAnim() {
		PlanetActivity.instance.getBottomBar().slideOut();
	}

	/**
	 * Cleans up the scene, frees this layer's children and maps, and drops the static scene so
	 * createScene starts over.
	 */
	public static void releaseScene(){
		if(scene != null){
			scene.cleanup();
			SystemMapScene instance = getInstance();
			if(instance != null){
				instance.clearResources();
			}
			scene.removeAllChildren(true);
			scene = null;
		}
	}

	/**
	 * Empties the scroll, planet and transition layers and the two sparse arrays, then removes
	 * every child; this relies on initMapLayers and loadSystemSceneRsc having run.
	 */
	public void clearResources(){
		galaxyLayer.removeAllChildren(true);
		planetLayer.removeAllChildren(true);	
		systemSceneLayer.removeAllChildren(true);
		systemSceneLayer = null;
		if(pirateShownTicks != null){
			pirateShownTicks.clear();
			pirateShownTicks = null;
		}
		if(planetNodes != null){
			planetNodes.clear();
			planetNodes = null;
		}
		removeAllChildren(true);
	}

	/**
	 * Pushes the controller's galaxy, system and planet ids to the top bar through the activity,
	 * using the same setLocateTopBarCoord path as resetLocateTopBar.
	 */
	@Override
	public void onCoordinatesChanged() {
		MethodInvoker.invokeOnActivity(PlanetActivity.instance,
				this, "setLocateTopBarCoord",
				locateController.getGalaxyId(), 
				locateController.getSystemId(),
				locateController.getPlanetId());
	}
}
