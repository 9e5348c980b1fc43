/*
 * Draws a 34 by 34 grid of galaxy tiles inside a scrollable map layer, creating tile sprites only
 * for a margin around the viewport and removing those that leave it. One layer lives in a static
 * scene built by createScene and found again by tag 600. Scroll positions from the map layer
 * become scrollOffset, from which both the kept tile range and the view center are derived; the
 * center goes to LocateTaskController, which answers through the GalaxyMapListener callbacks with
 * galaxy data. Tiles are redrawn with nebula images and labels on the GL thread only after both
 * the resource-loaded and the world-data-refreshed notifications have arrived. Touching a tile
 * that holds a system, the back button, or onSystemSelected replaces this scene with
 * SystemMapScene.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.galaxyempire.google.LocateTopBar;
import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.TopBarCallback;
import com.rentevo.galaxyempire.google.device.GalaxyButton;
import com.rentevo.galaxyempire.google.device.GalaxyRequest;
import com.rentevo.galaxyempire.google.device.SceneKind;
import com.rentevo.galaxyempire.google.device.SceneType;
import com.rentevo.galaxyempire.google.map.LocationMarker;
import com.rentevo.galaxyempire.google.map.ScrollableMapLayer;
import com.rentevo.galaxyempire.google.galaxy2.GalaxyTransitionLayer;
import com.rentevo.galaxyempire.google.galaxy2.PlanetGoButton;
import com.rentevo.galaxyempire.google.galaxy2.PlanetGoButtonListener;
import com.rentevo.galaxyempire.google.galaxy2.PlanetTouchListener;
import com.rentevo.galaxyempire.google.galaxy2.TransitionListener;
import com.rentevo.galaxyempire.google.model.GalaxyPosition;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

import java.util.HashMap;

import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class GalaxyMapScene extends CCLayer implements
		PlanetGoButtonListener, PlanetTouchListener, TransitionListener, GalaxyMapListener, TopBarCallback {

	/**
	 * Tile size in map points: column x starts at x * 260, and row y is drawn at (33 - y) * 210,
	 * so row 0 sits at the top of the map.
	 */
	private static final int TILE_WIDTH = 260;
	private static final int TILE_HEIGHT = 210;
	
	/**
	 * Also serves as the flip constant that turns map rows into tile rows, and the tile arrays are
	 * sized GALAXY_SIZE + 1.
	 */
	private static final int GALAXY_SIZE = 33; // tile indices: 0 ~ 33
	
	/**
	 * Shared across entries into the scene until releaseScene sets it back to null.
	 */
	private static CCScene scene;
	
	private ScrollableMapLayer mapLayer;
	private CCLayer tileLayer;
	private PlanetGoButton backButton;
	/**
	 * Indexed [x][y]; a null slot means no sprite is on screen there. Both arrays are rebuilt in
	 * onEnter and set to null in onExit.
	 */
	private CCSprite[][] tileSprites; 
	private LocationMarker[][] tileLabels;
	
	/**
	 * Sum of the squares of the map layer's min X and min Y, used as the unit for scaling scroll
	 * animation durations.
	 */
	private float screenDiagonalSq;
	private InputMethodManager inputMethodManager;
	private LocateTopBar topBar;
	private LocateTaskController locator;
	private GalaxyPosition galaxyData;
	private GalaxyTransitionLayer systemLayer;
	
	private int screenWidth;
	private int screenHeight;
	/**
	 * Inclusive tile range kept on screen; the prev values keep the range before the last update
	 * so tiles that fell outside it can be removed.
	 */
	private int visibleMinX = 0, visibleMinY = 0, visibleMaxX = 0, visibleMaxY = 0;
	private int prevMinX, prevMaxX, prevMinY, prevMaxY;
	/**
	 * Last position reported by the map layer touch callbacks; its negation is the view origin in
	 * map coordinates.
	 */
	private CGPoint scrollOffset = CGPoint.zero();
	/**
	 * dataLoaded is set by the resource notification and offsetChanged by the world-data
	 * notification; refreshScene is queued only once both are true.
	 */
	private boolean dataLoaded = false;
	private boolean offsetChanged = false;
	
	/**
	 * The observer is registered before the resource load is queued, so the notification posted at
	 * the end of loadGalaxySceneRsc cannot be missed.
	 */
	private GalaxyMapScene()  {
		super();
		NotificationCenter.getInstance().addObserver(this, "onGameDataLoadFinished", "K_NOTIFICATION_GALAXYSCENE_RSC_LOAD_FINISHED", null);
		MethodInvoker.invokeOnGlThread(this, "loadGalaxySceneRsc");
		initScreen();
	}
	
	/**
	 * Builds the scene and its single layer only on the first call; tag 600 is what getActiveScene
	 * looks up.
	 */
	public static CCScene createScene() {
		if (scene == null) {
			scene = CCScene.node();
			CCLayer layer = new GalaxyMapScene();
			scene.addChild((GalaxyMapScene) layer, 0, 600);
		}
		return scene;
	}
	
	/**
	 * Called by name through MethodInvoker on the GL thread. The transition layer is created here,
	 * so showSystemLayer depends on this having run; the finish notification is posted last, after
	 * frames and layer exist.
	 */
	public void loadGalaxySceneRsc() {
		CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.RGB_565);
		CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		frameCache.addSpriteFrames("galaxy_sprites/galaxy_sprites_1.plist");
		createSystemLayer();
		NotificationCenter.getInstance().postNotification("K_NOTIFICATION_GALAXYSCENE_RSC_LOAD_FINISHED", null);
	}
	
	/**
	 * screenHeight leaves out the locate bar. initLayers must run before initControllers, which
	 * reads the map layer's bounds.
	 */
	private void initScreen() {
		screenWidth = GameConfig.getUsedScreenWidth();
		screenHeight = GameConfig.getUsedScreenHeight()
				- PlanetActivity.instance.getLocateBar().getHeight();
		initLayers();
		initControllers();
	}
	
	/**
	 * Tiles go into a layer inside the scrollable map so they move with it, while the back button
	 * is added to this layer so it stays fixed, one eighth across and just under the locate bar,
	 * above all existing children.
	 */
	private void initLayers() {
		mapLayer = ScrollableMapLayer.getInstance();
		mapLayer.setAnchorPoint(0, 0);
		mapLayer.setPosition(0, 0);
		mapLayer.setListener(this);
		this.addChild(mapLayer);
		tileLayer = CCLayer.node();
		mapLayer.addChild(tileLayer);
		backButton = new PlanetGoButton(GalaxyButton.GALAXY_BUTTON_BACK);
		backButton.setPosition(
				GameConfig.getUsedScreenWidth() / 8,
				GameConfig.getUsedScreenHeight()
						- PlanetActivity.instance.getLocateBar().getHeight()
						- backButton.getContentSize().height);
		backButton.setListener(this);
		this.addChild(backButton, countOwnChildren(), 105);
	}
	
	private void initControllers() {
		screenDiagonalSq = mapLayer.getMinX() * mapLayer.getMinX()
				+ mapLayer.getMinY() * mapLayer.getMinY();
		inputMethodManager = (InputMethodManager) GameHelper.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		topBar = PlanetActivity.instance.getLocateBar();
		locator = LocateTaskController.getInstance();
	}
	
	/**
	 * onExit drops the tile arrays and clears offsetChanged, so each entry rebuilds the arrays and
	 * waits for a fresh world-data notification before redrawing nebulae. The loading indicator
	 * shown here is dismissed by refreshScene or onExit.
	 */
	@Override
	public void onEnter() {
		GameHelper.showLoading();
		GameHelper.finished = true;
		CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.RGB_565);
		CCSpriteFrameCache frameCache = CCSpriteFrameCache.sharedSpriteFrameCache();
		frameCache.addSpriteFrames("galaxy_sprites/galaxy_sprites_1.plist");
		offsetChanged = false;
		GameHelper.gameContext = SceneType.GALAXY_SCENE;
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		tileSprites =  new CCSprite[GALAXY_SIZE + 1][GALAXY_SIZE + 1];
		tileLabels = new LocationMarker[GALAXY_SIZE + 1][GALAXY_SIZE + 1];
		setupScene();
		super.onEnter();
	}
	
	private void setupScene() {
		setupListeners();
		centerOnFocus();
	}
	
	/**
	 * Resets the locator to the galaxy scene with planet 0 and no pending action. onExit removes
	 * every observer of this layer, so the world-data observer is registered again on each entry.
	 */
	private void setupListeners() {
		mapLayer.setScrollEnabled(true);
		topBar.setLacateTopBarListener(this);
		locator.setPlanetId(0);
		locator.setSceneType(SceneKind.KGALAXY_SCENE);
		locator.setLocateAction(GalaxyRequest.KLOCATE_NONE);
		locator.setListener(this);
		locator.setReady(true);
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "setLocateTopBarTouchEnable", true);
		this.setIsTouchEnabled(true);
		NotificationCenter.getInstance().addObserver(this, "onScrollViewOffsetChanged", "K_NOTIFICATION_WORLD_DATA_REFRESHED", null);

		// When the top bar shows no galaxy (-1), the galaxy and system ids are taken from the
		// locator's system location if the galaxy id is below 1, and the coordinates are pushed to
		// the top bar.
		if (topBar.getGalaxyPosition() == -1) {
			if (locator.getSystemLocation() != null) {
				if (locator.getGalaxyId() < 1) {
					locator.setGalaxyId(locator.getSystemLocation().getGalaxyPosition());
					locator.setSystemId(locator.getSystemLocation().getSystemPosition());
					locator.setPlanetId(0);
				}
				this.onCoordinatesChanged();
			}
			MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "setLocateTopBarCoord", locator.getGalaxyId(), locator.getSystemId(), locator.getPlanetId());
		}
	}
	
	/**
	 * Turns the tile coordinates of the current system into a negative map offset, or uses (0, 0)
	 * when none is known. Example: a system at (5, 10) gives x = -5 * 260 + 130 = -1170 and y =
	 * (10 - 33) * 210 + 210 = -4620; x of 0 or 1 gets no half-tile shift.
	 */
	private void centerOnSystem() {
		CGPoint pt;
		GalaxySystem system = locator.getGalaxyLocation() != null ? locator.getGalaxyLocation()
				: (locator.getSystemLocation() != null ? locator.getSystemLocation().getGalaxySystem() : null);
		if (system != null) {
			pt = CGPoint.ccp(system.getCoordinateX(), system.getCoordinateY());
			if (pt.x > 1)
				pt.x =  -pt.x  * TILE_WIDTH + TILE_WIDTH / 2;
			else
				pt.x =  -pt.x  * TILE_WIDTH;
			if (pt.y < GALAXY_SIZE)
				pt.y = (pt.y - GALAXY_SIZE) * TILE_HEIGHT + TILE_HEIGHT;
			else
				pt.y = (pt.y - GALAXY_SIZE) * TILE_HEIGHT;
		} else {
			pt = CGPoint.zero();
		}
		mapLayer.setClampedPosition(pt);
	}
	
	private void centerOnFocus() {
		centerOnSystem();
		updateLocator();
	}
	
	/**
	 * Marks the locator ready and sends it the tile at the view center.
	 */
	private void updateLocator() {
		locator.setReady(true);
		locator.updateGalaxy(getViewCenter());
	}
	
	/**
	 * Keeps one screen of margin on every side. Example with screenWidth 480 and scrollOffset.x
	 * -1300: minX = floor(820 / 260) = 3 and maxX = ceil(2260 / 260) = 9. Rows are flipped: with y
	 * 4620 and screenHeight 700, maxY = 33 - 18 = 15 and minY = 33 - 29 = 4.
	 */
	private void updateVisibleRange() {
		prevMinX = visibleMinX;
		prevMaxX = visibleMaxX;
		prevMinY = visibleMinY;
		prevMaxY = visibleMaxY;
		
		float x = - scrollOffset.x;
		float y = - scrollOffset.y;
		
		visibleMinX = Math.max(0, (int) FloatMath.floor((x - screenWidth) / TILE_WIDTH));
		visibleMaxX = Math.min(GALAXY_SIZE, (int) FloatMath.ceil((x + screenWidth * 2) / TILE_WIDTH));
		
		visibleMaxY = GALAXY_SIZE - Math.max(0, (int) FloatMath.floor((y - screenHeight) / TILE_HEIGHT));
		visibleMinY = GALAXY_SIZE - Math.min(GALAXY_SIZE, (int) FloatMath.ceil((screenHeight * 2 + y) / TILE_HEIGHT));
		
		// Removes the four strips of the old range that lie outside the new one; a strip whose min
		// exceeds its max removes nothing.
		removeTilesInRange(prevMinX, visibleMinX - 1, prevMinY, prevMaxY);
		removeTilesInRange(visibleMaxX + 1, prevMaxX, prevMinY, prevMaxY);
		removeTilesInRange(prevMinX, prevMaxX, prevMinY, visibleMinY - 1);
		removeTilesInRange(prevMinX, prevMaxX, visibleMaxY + 1, prevMaxY);
	}
	
	/**
	 * Queued on the GL thread from onTouchBegan; it only fills empty visible slots with the plain
	 * background tile and leaves existing tiles, including nebulae, alone.
	 */
	public void onScrollViewMoving() {
		updateVisibleRange();
		for (int y = visibleMinY; y <= visibleMaxY; y++) {
			for (int x = visibleMinX; x <= visibleMaxX; x++) {
				CCSprite tile = tileSprites[x][y];
				if (tile == null) {
					tile = CCSprite.sprite("galaxy_tiled_bg.png", true);
					tile.setAnchorPoint(0, 0);
					tile.setPosition(x * TILE_WIDTH, (GALAXY_SIZE - y) * TILE_HEIGHT);
					tileLayer.addChild(tile, countChildrenOf(tileLayer));
					tileSprites[x][y] = tile;
				}
			}
		}
	}
	
	/**
	 * Uses the same flipped tile math as updateVisibleRange but without the margin, then takes
	 * integer midpoints. Example: x 1300 and width 480 give columns 5..7, so center x is 6; y 4620
	 * and height 700 give rows 7..11, so center y is 9.
	 */
	private CGPoint getViewCenter() {
		float x = - scrollOffset.x;
		float y = - scrollOffset.y;
		
		int minX = Math.max(0, (int) FloatMath.floor(x / TILE_WIDTH));
		int maxX = Math.min(GALAXY_SIZE, (int) FloatMath.ceil((x + screenWidth) / TILE_WIDTH));
		int maxY = GALAXY_SIZE - Math.max(0, (int) FloatMath.floor(y / TILE_HEIGHT));
		int minY = GALAXY_SIZE - Math.min(GALAXY_SIZE, (int) FloatMath.ceil((y + screenHeight) / TILE_HEIGHT));
		
		return CGPoint.ccp((maxX + minX) / 2, (maxY + minY) / 2);
	}

	/**
	 * Mirrors onScrollViewOffsetChanged, so refreshScene is queued by whichever of the two
	 * notifications arrives second, and only while the galaxy scene is the current context.
	 */
	public void onGameDataLoadFinished(Notification2 notification) {
		dataLoaded = true;
		if (offsetChanged && GameHelper.gameContext == SceneType.GALAXY_SCENE) {
			MethodInvoker.invokeOnGlThread(this, "refreshScene");
		}
	}
	
	//! data changed
	public void onScrollViewOffsetChanged(Notification2 notification) {
		offsetChanged = true;
		if (dataLoaded && GameHelper.gameContext == SceneType.GALAXY_SCENE)
			MethodInvoker.invokeOnGlThread(this, "refreshScene");
	}
	
	/**
	 * For each visible slot that has a system, it creates a nebula sprite or swaps the existing
	 * sprite's frame, then creates or updates a label of the form "userCount [galaxy:system]".
	 * Slots without a system get a background tile only when empty.
	 */
	public void refreshScene() {
		GalaxySystem system;
		updateVisibleRange();
		for (int y = visibleMinY; y <= visibleMaxY; y++) {
			for (int x = visibleMinX; x <= visibleMaxX; x++) {
				system = getSystemAt(CGPoint.ccp(x, y));
				if (system != null) {
					CCSprite tile = tileSprites[x][y];
					if (tile == null) {
						tile = CCSprite.sprite(getNebulaImage(system.getSystemId()), true);
						tile.setAnchorPoint(0, 0);
						tile.setPosition(x * TILE_WIDTH, (GALAXY_SIZE - y) * TILE_HEIGHT);
						addTile(tile, false);
						tileSprites[x][y] = tile;
					} else {
						setTileFrame(tile, CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(getNebulaImage(system.getSystemId())), false);
					}
					LocationMarker label = tileLabels[x][y];
					if (label == null) {
						label = new LocationMarker(String.format("%d [%d:%d]", system.getUserCount(), system.getGalaxyPosition(), system.getSystemPosition()));
						label.setVertexZ(tile.getVertexZ());
						// The label takes the tile's vertex Z and sits centered horizontally, 40
						// points above the tile's bottom.
						label.setPosition(tile.getContentSize().width / 2, 40);
						tile.addChild(label, countChildrenOf(tile));
						tileLabels[x][y] = label;
					} else {
						label.setLabelText(String.format("%d [%d:%d]", system.getUserCount(), system.getGalaxyPosition(), system.getSystemPosition()));
					}

				} else {
					if (tileSprites[x][y] == null) {
						CCSprite tile = CCSprite.sprite("galaxy_tiled_bg.png", true);
						tile.setAnchorPoint(0, 0);
						tile.setPosition(x * TILE_WIDTH, (GALAXY_SIZE - y) * TILE_HEIGHT);
						tileLayer.addChild(tile, countChildrenOf(tileLayer));
						tileSprites[x][y] = tile;
					}
				}
			}
		}
		// Pairs with the showLoading call in onEnter.
		GameHelper.dismissLoading();
		GameHelper.finished = false;
	}
	
	/**
	 * Cycles through three images for non-negative ids, e.g. id 7 gives 7 % 3 + 1 = 2, so
	 * galaxy_nebula2.png.
	 */
	private String getNebulaImage(long systemId) {
		return String.format("galaxy_nebula%d.png", systemId % 3 + 1);
	}
	
	/**
	 * Uses the current child count as the z order so the new tile draws on top; with fadeIn it
	 * starts transparent and fades in over 0.2 s.
	 */
	private void addTile(CCSprite sprite, boolean fadeIn) {
		tileLayer.addChild(sprite, countTileChildren());
		if (fadeIn) {
			sprite.setOpacity(0);
			sprite.runAction(CCFadeIn.action(0.2f));
		}
	}
	
	private void setTileFrame(CCSprite sprite, CCSpriteFrame frame, boolean fadeIn) {
		sprite.setDisplayFrame(frame);
		if (fadeIn) {
			sprite.setOpacity(0);
			sprite.runAction(CCFadeIn.action(0.2f));
		}
	}
	
	private int countTileChildren() {
		return tileLayer.getChildren() != null ? tileLayer.getChildren().size() : 0;
	}
	
	/**
	 * Bounds are inclusive on both axes. A tile's label is removed from the tile before the tile
	 * leaves the layer, and both slots are cleared so the tile is recreated when it comes back
	 * into range.
	 */
	private void removeTilesInRange(int minX, int maxX, int minY, int maxY) {
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				CCSprite tile = tileSprites[x][y];
				if (tile != null) {
					LocationMarker label = tileLabels[x][y];
					if (label != null) {
						tile.removeChild(label, true);
						tileLabels[x][y] = null;
					}
					tileLayer.removeChild(tile, true);
					tileSprites[x][y] = null;
				}
			}
		}
	}
	
	/**
	 * Systems are keyed by x * 1000 + y, e.g. tile (12, 7) is key 12007. Returns null when no data
	 * is loaded yet.
	 */
	private GalaxySystem getSystemAt(CGPoint position) {
		return (galaxyData != null && galaxyData.getSystems() != null) 
				? (GalaxySystem) galaxyData.getSystems().get((long) position.x * 1000 + (long) position.y) : null;
	}
	
	/**
	 * Called by name through MethodInvoker.invokeOnActivity.
	 */
	public void setLocateTopBarTouchEnable(Boolean val) {
		topBar.setTouchEnabled(val);
	}

	/**
	 * Dismisses loading in case no refresh ran, drops all observers, detaches the transition
	 * layer, and clears every tile; onEnter rebuilds the arrays.
	 */
	@Override
	public void onExit() {
		GameHelper.dismissLoading();
		GameHelper.finished = false;
		NotificationCenter.getInstance().removeObserver(this);
		this.removeChild(systemLayer, true);
		tileLayer.removeAllChildren(true);
		tileSprites = null;
		tileLabels = null;
		super.onExit();
	}

	private int countChildrenOf(CCNode node) {
		return (node.getChildren() != null) ? node.getChildren().size() : 0;
	}
	
	private int countOwnChildren() {
		return (getChildren() != null) ? getChildren().size() : 0;
	}
	
	/**
	 * Any touch on the map hides the soft keyboard of the activity window.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		inputMethodManager.hideSoftInputFromWindow(PlanetActivity.instance
				.getWindow().getDecorView().getWindowToken(), 2);
		return true;
	}
	
	/**
	 * Ignores taps while the back button is pressed, scrolling is disabled, more than one pointer
	 * is down, the map is dragging, or no tiles exist.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (backButton.isPressed())
			return true;

		if (!mapLayer.isScrollEnabled() || event.getPointerCount() != 1 || mapLayer.isDragging() 
				|| tileLayer.getChildren() == null)
			return true;

		for (CCNode child : tileLayer.getChildren()) {
			if (child instanceof CCSprite) {
				CGPoint touchInTile = child.convertTouchToNodeSpace(event);
				// In the tile's own space the box becomes 20 to full width by 20 to full height,
				// so a 260 by 210 tile rejects taps in a 20-point band along its left and bottom
				// edges.
				CGRect paddingBox = ((CCSprite) child).getBoundingBox();
				paddingBox.origin = CGPoint.ccp(20.0f,
						20.0f);
				paddingBox.size.width -= 20.0f;
				paddingBox.size.height -= 20.0f;
				if (CGRect.containsPoint(paddingBox, touchInTile)) {
					// Converts the tap to tile indices with the row flip: layer point (700, 1000)
					// gives x = floor(700 / 260) = 2 and y = 33 - floor(1000 / 210) = 29. The
					// first tile that contains the tap wins.
					CGPoint touchInTileLayer = tileLayer.convertTouchToNodeSpace(event);
					onTileTouched(CGPoint.ccp(
							(int) FloatMath.floor(touchInTileLayer.x / TILE_WIDTH), 
							GALAXY_SIZE 
							- (int) FloatMath.floor(touchInTileLayer.y / TILE_HEIGHT)));
					break;
				}
			}
		}
		return true;
	}
	
	/**
	 * Only a tile with a system leads on; the locator gets the system id and galaxy location
	 * before the scene switch so the next scene can read them.
	 */
	private void onTileTouched(CGPoint position) {
		Log.i("GalaxyMapScene", String.format("touch tile at (%f, %f)", position.x, position.y));
		GalaxySystem system = getSystemAt(position);
		if (system != null) {
			Log.i("GalaxyMapScene", "Get Touched System");
			locator.setSystemId(system.getSystemPosition());
			locator.setGalaxyLocation(system);
			switchToNextScene();
		}
	}

	@Override
	public void onPressed(PlanetGoButton button) {
		switchToNextScene();
	}
	
	/**
	 * Replaces this scene with SystemMapScene, then runs the bottom bar slide-in on the activity
	 * by method name.
	 */
	private void switchToNextScene() {
		GameHelper.skipTopBarAnimation = true;
		CCDirector.sharedDirector().replaceScene(SystemMapScene.createScene());
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "startBottomBarEnterAnim");
	}
	
	public void startBottomBarEnterAnim() {
		PlanetActivity.instance.getBottomBar().slideIn();
	}

	@Override
	public void onSystemSelected(LocateTaskController locator) {
		this.switchToNextScene();
	}
	
	@Override public void onLocatorMoved(LocateTaskController locator) {}
	@Override public void onLocatorDragStart(LocateTaskController locator) {}
	@Override public void onLocatorDragEnd(LocateTaskController locator) {}
	@Override public void onLocatorReleased(LocateTaskController locator) {}

	/**
	 * Duration is 2 * max(0.2, squared distance / screenDiagonalSq), so a nearby target takes at
	 * least 0.4 s and one as far as the (minX, minY) corner takes 2 s.
	 */
	private void scrollToPoint(CGPoint pt) {
		float scaling = (pt.x * pt.x + pt.y * pt.y ) / screenDiagonalSq;
		if (scaling < 0.2f) scaling = 0.2f;
		float duration = 2 * scaling;
		mapLayer.animateTo(pt, duration);
	}

	/**
	 * Scrolling stays disabled while the map animates. The 0x7FFFFFFF sentinel from
	 * findSystemPoint passes through toMapCoords unchanged and means no match, so the locator is
	 * asked to load the system again and scrolling is re-enabled.
	 */
	@Override
	public void onFocusSystem(LocateTaskController locator) {	
		mapLayer.setScrollEnabled(false);
		CGPoint pt = toMapCoords(findSystemPoint(locator.getSystemId(), galaxyData));
		if (pt.x != 0x7FFFFFFF) { // Found system
			scrollToPoint(pt);
		} else {
			locator.updateSystemAgain(locator.getGalaxyId(), locator.getSystemId());
			mapLayer.setScrollEnabled(true);
		}
	}

	@Override
	public void onMoveToPoint(LocateTaskController locator) {
		mapLayer.setScrollEnabled(false);
		scrollToPoint(toMapCoords(CGPoint.ccp(locator.getGalaxyLocation().getCoordinateX(), locator.getGalaxyLocation().getCoordinateY())));
	}
	
	/**
	 * Same mapping as centerOnSystem, since (y - 33 + 1) * 210 equals (y - 33) * 210 + 210, but it
	 * mutates and returns the given point and leaves the not-found sentinel as it is.
	 */
	private CGPoint toMapCoords(CGPoint pt) {
		if (pt.x != 0x7FFFFFFF) {
			if (pt.x > 1)
				pt.x =  -pt.x  * TILE_WIDTH + TILE_WIDTH / 2;
			else
				pt.x =  -pt.x  * TILE_WIDTH;
			if (pt.y < GALAXY_SIZE)
				pt.y = (pt.y - GALAXY_SIZE + 1) * TILE_HEIGHT;
			else
				pt.y = (pt.y - GALAXY_SIZE) * TILE_HEIGHT;
		}
		return pt;
	}
	
	/**
	 * Walks every key y * 1000 + x over the 34 by 34 grid looking for a matching system position.
	 * The break leaves only the inner loop, so a match in a later row replaces an earlier one.
	 * Returns the sentinel point when data, systems or a match are missing.
	 */
	private CGPoint findSystemPoint(int systemId, GalaxyPosition data) {
		CGPoint pt = CGPoint.make(0x7FFFFFFF, 0x7FFFFFFF);
		if (data == null) return pt;
		HashMap<Long, GalaxySystem> systems = data.getSystems();
		if (systems == null) return pt;
		for (int y = 0; y < GALAXY_SIZE + 1; y++) {
			for (int x = 0; x < GALAXY_SIZE + 1; x++) {
				GalaxySystem system = systems.get(y * 1000L + x);
				if (system == null) continue;
				if (systemId == system.getSystemPosition()) {
					pt = CGPoint.make(system.getCoordinateX(), system.getCoordinateY());
					break;
				}
			}
		}
		return pt;
	}

	/**
	 * With no data, scrolling stops and the locator is sent to the view center; otherwise the data
	 * is kept and the transition layer is added at the screen's right edge, which later calls
	 * onTransitionFinished.
	 */
	@Override
	public void onGalaxyLoaded(LocateTaskController locator, GalaxyPosition data) {
		if (data == null) {
			mapLayer.setScrollEnabled(false);
			recenterLocator();
		} else {
			galaxyData = data;
			showSystemLayer();
		}
	}
	
	private void recenterLocator() {
		centerOnSystem();
		updateLocatorCenter();
	}
	
	/**
	 * Unlike updateLocator, this calls gotoGalaxy and leaves the locator's ready flag as it is.
	 */
	private void updateLocatorCenter() {
		locator.gotoGalaxy(getViewCenter());
	}

	/**
	 * Posting the notification leads to onScrollViewOffsetChanged and then to refreshScene with
	 * the new data.
	 */
	@Override
	public void onGalaxyRefreshed(LocateTaskController locator, GalaxyPosition data) {
		galaxyData = data;
		NotificationCenter.getInstance().postNotification("K_NOTIFICATION_WORLD_DATA_REFRESHED", null);
	}
	
	/**
	 * Background tiles are filled only after resources have loaded.
	 */
	@Override
	public void onTouchBegan(CGPoint position) {
		scrollOffset = position;
		if (dataLoaded)
			MethodInvoker.invokeOnGlThread(this, "onScrollViewMoving");
	}

	/**
	 * Each move only refreshes the locator's center; tiles change on the next onTouchBegan or
	 * refresh.
	 */
	@Override
	public void onTouchMoved(CGPoint position) {
		scrollOffset = position;
		locator.updateGalaxy(getViewCenter());
	}

	@Override
	public void onTouchCancelled() {
		mapLayer.setScrollEnabled(true);
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "setLocateTopBarTouchEnable", true);
		locator.updateGalaxy(getViewCenter());
	}

	/**
	 * Top bar touch stays off until onTouchEnabledChanged, onTouchCancelled or
	 * onTransitionFinished turns it on again; scrolling stops only when galaxy, system and planet
	 * are all positive.
	 */
	@Override
	public void onBarChanged(LocateTopBar topBar) {
		int galaxyId = topBar.getGalaxyPosition();
		int systemId = topBar.getSystemPosition();
		int planetId = topBar.getPlanetIndex();
		topBar.setTouchEnabled(false);
		if (galaxyId > 0 && systemId > 0 && planetId > 0) {
			mapLayer.setScrollEnabled(false);
		}
		locator.locateTo(galaxyId, systemId, planetId);	
	}

	@Override
	public void onTouchEnabledChanged(LocateTaskController locator) {
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "setLocateTopBarTouchEnable", true);
	}

	/**
	 * Needs the layer made by createSystemLayer; it starts at x = screenWidth, just off the right
	 * edge of the screen.
	 */
	private void showSystemLayer() {
		systemLayer.setPosition(screenWidth, 0);
		this.addChild(systemLayer, countOwnChildren());
	}
	
	public void createSystemLayer() {
		systemLayer = new GalaxyTransitionLayer(SceneKind.KGALAXY_SCENE);
		systemLayer.setListener(this);
	}

	/**
	 * Removes every tile so the refresh triggered by the notification rebuilds them from the new
	 * data, then either focuses the selected system or hands scrolling and top bar touch back.
	 */
	@Override
	public void onTransitionFinished(GalaxyTransitionLayer systemLayer) {
		this.removeChild(systemLayer, true);
		removeTilesInRange(0, GALAXY_SIZE, 0, GALAXY_SIZE);
		NotificationCenter.getInstance().postNotification("K_NOTIFICATION_WORLD_DATA_REFRESHED", null);
		if (locator.getSystemId() > 0) {
			onFocusSystem(locator);
		} else {
			mapLayer.setScrollEnabled(true);
			MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "setLocateTopBarTouchEnable", true);
		}
	}

	@Override
	public void onCoordinatesChanged() {
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "setLocateTopBarCoord", locator.getGalaxyId(), locator.getSystemId(),locator.getPlanetId());
	}

	/**
	 * Called by name through MethodInvoker; a null argument leaves that field of the top bar
	 * unchanged.
	 */
	public void setLocateTopBarCoord(Integer galaxyId, Integer systemId, Integer planetId) {
		if (galaxyId != null)
			topBar.setGalaxyPosition(galaxyId);
		if (systemId != null)
			topBar.setSystemPosition(systemId);
		if (planetId != null)
			topBar.setPlanetIndex(planetId);
	}

	/**
	 * Finds the layer by the tag 600 given in createScene; returns null when no scene exists.
	 */
	public static GalaxyMapScene getActiveScene() {
		return scene != null ? (GalaxyMapScene) scene.getChildByTag(600) : null;
	}

	/**
	 * Clears the layer, including its transition layer, before dropping the static scene so the
	 * next createScene builds a fresh layer.
	 */
	public static void releaseScene() {
		if (scene != null) {
			scene.cleanup();
			GalaxyMapScene galaxyMapScene = GalaxyMapScene.getActiveScene();
			if (galaxyMapScene != null)
				galaxyMapScene.clearChildren();
			scene.removeAllChildren(true);
			scene = null;
		}
	}
	
	/**
	 * Expects systemLayer to be set; afterwards it is null and all of this layer's children are
	 * gone.
	 */
	public void clearChildren() {
		systemLayer.removeAllChildren(true);
		systemLayer = null;
		removeAllChildren(true);
	}
}
