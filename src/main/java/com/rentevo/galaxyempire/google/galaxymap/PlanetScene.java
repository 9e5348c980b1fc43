/*
 * Draws the planet base as a 2048×1456 map node built from image tiles, places a building sprite
 * at each anchor slot with labels, decorations, progress bars, blinking red lights, crystal-mining
 * workers and a radar layer, and lets the user pan, pinch-zoom and tap buildings to open Android
 * activities. One instance lives in a static CCScene under tag 303: createScene builds it lazily,
 * getInstance finds it, and release tears it down. onEnter binds the active planet, player and
 * event trackers as an Observer, builds the tiles once and calls refreshAll, and onExit undoes the
 * bindings. Notifications become messages to PlanetActivity's UI handler or named calls through
 * MethodInvoker. Sprite tags are an anchor index plus a fixed offset, so lookups and taps can
 * recover the anchor from a tag.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.GiftsActivity;
import com.rentevo.galaxyempire.google.activity.NewsActivity;
import com.rentevo.galaxyempire.google.activity.building.BuildingManageActivity;
import com.rentevo.galaxyempire.google.activity.building.BuildingSelectActivity;
import com.rentevo.galaxyempire.google.activity.building.alliance.AllianceInfoActivity;
import com.rentevo.galaxyempire.google.activity.building.alliance.AllianceInitActivity;
import com.rentevo.galaxyempire.google.activity.building.alliance.MyAllianceActivity;
import com.rentevo.galaxyempire.google.activity.building.radar.RadarActivity;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsSwitchActivity;
import com.rentevo.galaxyempire.google.activity.novicetask.MainNoviceTaskActivity;
import com.rentevo.galaxyempire.google.animation.ProgressBar2;
import com.rentevo.galaxyempire.google.animation.TaggedLabelNode;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.IndicatorLight;
import com.rentevo.galaxyempire.google.device.RadarStatus;
import com.rentevo.galaxyempire.google.device.SceneType;
import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.event.FleetBuildingEvent;
import com.rentevo.galaxyempire.google.event.ResearchEvent;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.planet.BuildingDef;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetAnchorDef;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.planet.PlanetDef;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.BIntListener2;
import com.rentevo.galaxyempire.google.task.TaskIconLayer;
import com.rentevo.galaxyempire.google.task.TaskIconListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.SlidingLabelView;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.observer.Notifier;
import com.rentevo.galaxyempire.google.utils.observer.Observer;
import com.rentevo.galaxyempire.google.utils.radar.AnimationCache;
import com.rentevo.galaxyempire.google.utils.radar.MiningManager;
import com.rentevo.galaxyempire.google.utils.radar.MiningMoveStep;
import com.rentevo.galaxyempire.google.utils.radar.MiningStep;
import com.rentevo.galaxyempire.google.utils.radar.RadarLayer;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class PlanetScene extends CCLayer implements BIntListener2, TaskIconListener, Observer {
	/**
	 * Offsets added to an anchor index to tag decor sprites inside the sprite sheets.
	 * onSpriteTapped subtracts them again to recover the anchor, and clearSpritesForPlanet removes
	 * both decor offsets on every refresh.
	 */
	private static final int PLANET_BASE_TAG_OFFSET = 7000;
	private static final int PLANET_SECOND_DECOR_TAG_OFFSET = 7100;
	private static final int PLANET_BASE_LIGHT_TAG_OFFSET = 7200;
	/**
	 * Base tag for the 27 red lights in spriteSheet1, so they use tags 7300 to 7326.
	 * removeRedLights loops over exactly that range.
	 */
	private static final int PLANET_RED_LIGHT = 7300;
	/**
	 * A mining worker uses tag i + 7400 for sequence i. Its drilling sprite uses the worker's tag
	 * plus this offset again, so worker 1 is 7401 and its drill sprite is 14801.
	 */
	private static final int PLANET_BASE_MINING_OFFSET = 7400;
	/**
	 * The guide arrow sits on mapNode under tag 303 + 1 = 304. No building offset maps 304 to an
	 * anchor, so tapping the arrow opens nothing.
	 */
	private static final int ARROW_OFFSET = 1;
	
	/**
	 * Not final: initMap overwrites MIN_SCALE with a value derived from the screen, and
	 * setMapScale clamps every zoom to the MIN_SCALE to MAX_SCALE range.
	 */
	private static float MIN_SCALE = 0.5f;
	private static float MAX_SCALE = 1.0f;
	/**
	 * The single scene holding the layer. It is null before createScene and after release.
	 */
	private static CCScene scene = null;
	
	/**
	 * Up to four icon layers, stacked downward from iconStartY in the order task, news, alert,
	 * gift. Each one is null while it is hidden.
	 */
	private TaskIconLayer taskIconLayer;
	private TaskIconLayer newsIconLayer;
	private TaskIconLayer alertIconLayer;
	private TaskIconLayer giftIconLayer;
	
	/**
	 * Layout values copied from PlanetActivity once, when the layer is built. iconOffsetX is the
	 * vertical step between stacked icons.
	 */
	private int bottomHeight;
	private int bottomLayerY;
	private int buildingX;
	private int iconStartY;
	private int iconOffsetX;
	
	/**
	 * Map position captured at touch-down. A one-finger drag moves the map to this position plus
	 * the finger's offset from m_tBeginPos.
	 */
	private CGPoint newPosition;
	private CGPoint m_tBeginPos;
	
	/**
	 * True while a finger is down. deaccelerateScrolling stops the inertia as soon as it sees this
	 * flag set.
	 */
	private boolean m_bHolding;
	private boolean pinch;
	private boolean scrolling;
	
	/**
	 * Finger distance from the previous pinch move. When it is zero, setMapScale pivots on the
	 * view centre instead of pinchCenter.
	 */
	private float totalDistance;
	private float fitZoom;
	private CGPoint pinchCenter;
	/**
	 * Per-tick map displacement used for inertia after a drag. It is capped during the drag and
	 * decays in deaccelerateScrolling.
	 */
	private CGPoint newVelocity;
	
	private CGSize visibleSize;
	private CGSize mapSize;
	
	private CCNode mapNode = null;
	
	private CCSpriteSheet spriteSheet1;
	private CCSpriteSheet spriteSheet2;
	private CCSpriteSheet spriteSheet3;
	
	/**
	 * Limits for mapNode's position at the current scale. refreshBoundary recomputes them and
	 * every pan or zoom clamps to them.
	 */
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;
	
	/**
	 * Label nodes and progress bars added to mapNode. A buildingEvents notification removes them
	 * all before buildings are redrawn.
	 */
	private ArrayList buildAnimations;
	private ArrayList progressView;
	
	private Planet planet;
	private PlayerInfo player;
	/**
	 * Notification keys grouped so onNotification can route each key. A key found in none of the
	 * four sets is ignored.
	 */
	private HashSet planetKey;
	private HashSet buildKey;
	private HashSet eventKey;
	private HashSet radarKey;
	
	/**
	 * The EventTracker objects this layer currently observes for progress and restTime.
	 * setEventObservers replaces them.
	 */
	private Vector eventObservers;
	
	private ViewGroup floatLabelLayout;
	private ArrayList<SlidingLabelView> floatLabels;
	/**
	 * Set by onEnter only after refreshAll and cleared by onExit. onNotification drops everything
	 * while it is false, and refreshBuildings reads it to start crystal mining on entry only.
	 */
	private boolean active = false;
	/**
	 * Touch handlers do nothing until setScrollEnabled(true) is called. onExit switches them off
	 * again.
	 */
	private boolean touchEnabled = false;
	/**
	 * When true, refreshAll asks the server for the planet. onItem clears it once the reply
	 * arrives.
	 */
	private boolean radarEnable = false;
	private boolean mapInitialized = false;
	
	private CCSprite tileLb1 = null;
	private CCSprite tileLb2 = null;
	private CCSprite tileLb3 = null;
	private CCSprite tileLb4 = null;
	
	private CCSprite tileRb1 = null;
	private CCSprite tileRb2 = null;
	private CCSprite tileRb3 = null;
	private CCSprite tileRb4 = null;
	
	private CCSprite tileLt1 = null;
	private CCSprite tileLt2 = null;
	
	private CCSprite tileRt1 = null;
	private CCSprite tileRt2 = null;
	/**
	 * Set by setRadarEnabled to mark a loading indicator that is pending. It is cleared by
	 * refreshAll when no fetch is needed, or by onItem.
	 */
	private boolean m_bLoading = false;
	
	/**
	 * initView reads PlanetActivity.instance and its views, so the activity must exist before the
	 * layer is built.
	 */
	protected PlanetScene() {
		this.initView();
	}
	
	
	/**
	 * The layer must be added under tag 303 because getInstance finds it by that tag. Repeated
	 * calls return the same scene until release.
	 */
	public static CCScene createScene() {
		if (PlanetScene.scene == null) {
			PlanetScene.scene = CCScene.node();
			final PlanetScene layerPlanetScene = getNewInstance();
			PlanetScene.scene.addChild(layerPlanetScene, 0, 303);
		}
		
		return PlanetScene.scene;
	}
	
	
	public static PlanetScene getInstance() {
		return (PlanetScene.scene != null) ? ((PlanetScene)PlanetScene.scene.getChildByTag(303)) : null;
	}
	
	
	/**
	 * Returns a fresh layer that is not attached to any scene, so getInstance will not return it.
	 */
	public static PlanetScene getNewInstance() {
		return new PlanetScene();
	}
	
	/**
	 * initFields must run first because initMap reads bottomHeight, and refreshBoundary reads
	 * bottomLayerY.
	 */
	private void initView() {
		this.initFields();
		this.initMap();
		this.initKeySets();
		this.setIsTouchEnabled(true);
	}
	
	private void initFields() {
		bottomHeight = PlanetActivity.instance.getVisibleHeight();
		bottomLayerY = PlanetActivity.instance.getBottomBar().getHeight() - 10;
		// Icons sit one seventh of the width in from the right edge. With a width of 480, integer
		// division gives 480 - 68 = 412.
		buildingX = GameConfig.getUsedScreenWidth() - GameConfig.getUsedScreenWidth() / 7;
		iconStartY = bottomHeight;
		iconOffsetX = bottomHeight / 8;
		
		this.buildAnimations = new ArrayList();
		this.progressView = new ArrayList();
		
		// The float labels live in an Android view owned by the activity, so they are changed only
		// through invokeOnActivity.
		floatLabelLayout = (ViewGroup)PlanetActivity.instance.findViewById(R.id.left_labels_container);
		floatLabels = new ArrayList<SlidingLabelView>();
		
	}
	
	/**
	 * Creates mapNode with three sprite sheets and computes the zoom limits. The tile images are
	 * added later, in buildMapTiles.
	 */
	private void initMap() {
		
		this.mapNode = CCNode.node();
		this.mapNode.setContentSize(2048.0f, 1456.0f);
		
		this.visibleSize = CGSize.make((float)GameConfig.getUsedScreenWidth(), bottomHeight);
		this.mapSize = CGSize.make(2048, 1456);
		
		// MIN_SCALE is the larger of the width and height ratios, so at the minimum zoom the map
		// still covers the visible area. For a visible area of 480×700 the ratios are 0.234 and
		// 0.481, and the floor of 0.5 then raises the result to 0.5.
		PlanetScene.MIN_SCALE = Math.max(this.visibleSize.width / this.mapSize.width, this.visibleSize.height / this.mapSize.height);
		PlanetScene.MIN_SCALE = Math.max(0.5f, PlanetScene.MIN_SCALE);
		// Start zoom is GameConfig.getUsedScreenHeight() over the map height, capped at 1 and kept at or
		// above MIN_SCALE. onEnter also uses the same value to place the map vertically.
		this.fitZoom = Math.min(PlanetScene.MAX_SCALE, GameConfig.getUsedScreenHeight() / this.mapSize.height);
		this.fitZoom = Math.max(PlanetScene.MIN_SCALE, this.fitZoom);
		Log.d("Debug", "initMap visibleSize: " +this.visibleSize + " DeviceInfo.usedScreenWidth: " + GameConfig.getUsedScreenWidth());
		Log.d("Debug", "initMap visibleSize: " +this.visibleSize + " PLANET_SCENE_VISIBLE_HEIGHT: " + bottomHeight);
		Log.d("Debug", "initMap MIN_SCALE: " +PlanetScene.MIN_SCALE + " FIT_SCALE: " + this.fitZoom);
		
		// These bounds use mapNode's scale before any zoom has been set. onEnter recomputes them
		// after applying fitZoom.
		this.refreshBoundary();
		
		// With a centre anchor, the position is the map's centre point, which the formulas in
		// refreshBoundary rely on.
		this.mapNode.setAnchorPoint(0.5f, 0.5f);
		// Decor, lights and mining sprites are batched into these sheets, at z 500 to 502 on
		// mapNode. The tiles go in a child at z -1.
		this.spriteSheet1 = CCSpriteSheet.spriteSheet("building_anim_sprites/building_anim_sprites_1.png");
		this.mapNode.addChild(this.spriteSheet1, 500);
		
		this.spriteSheet2 = CCSpriteSheet.spriteSheet("building_anim_sprites/building_anim_sprites_2.png");
		this.mapNode.addChild(this.spriteSheet2, 501);
		
		this.spriteSheet3 = CCSpriteSheet.spriteSheet("building_anim_sprites/building_anim_sprites_3.png");
		this.mapNode.addChild(this.spriteSheet3, 502);
		
		this.addChild(this.mapNode, -1, 0);
		
	}
	
	/**
	 * Clamps the target into the current bounds before animating, so the move never exposes space
	 * beyond the map edge.
	 */
	public void scrollMapTo(CGPoint pos, float duration)
	{
		final float limitX = Math.max(Math.min(pos.x, maxX), minX);
		final float limitY = Math.max(Math.min(pos.y, maxY), minY);
		
		mapNode.runAction(CCMoveTo.action(duration, CGPoint.ccp(limitX, limitY)));
	}
	
	/**
	 * Points the novice guide arrow at a building. Five types use fixed map coordinates and show
	 * the arrow only while the building is absent or at a low level. Any other type uses its slot
	 * sprite.
	 */
	public void showArrowForBuilding(BuildingType buildingType)
	{
		CCNode existingArrow = this.mapNode.getChildByTag(303 + ARROW_OFFSET);
		
		PlanetBuilding pb = GameHelper.findBuildingByType(buildingType, BuildingEffects.getInstance().getActiveScene());
		
		if(buildingType == BuildingType.BT_SOLAR_PLANT)
		{
			if(pb == null || pb.getBuildingLevel() <= 1)
			{
				showArrowAt(existingArrow, 370 + 115, 815 - 35);
			}
		}
		else if(buildingType == BuildingType.BT_METAL_MINE)
		{
			if(pb == null || pb.getBuildingLevel() <= 1)
			{
				showArrowAt(existingArrow, 230 + 75, 1037 + 35);
			}
		}
		else if(buildingType == BuildingType.BT_RADAR_CENTER)
		{
			if(pb == null || pb.getBuildingLevel() <= 0)
			{
				showArrowAt(existingArrow, 1545 + 355, 770 + 130);
			}
		}
		else if(buildingType == BuildingType.BT_ROBOTICS_FACTORY)
		{
			if(pb == null || pb.getBuildingLevel() <= 1)
			{
				showArrowAt(existingArrow, 1590 + 250, 475 + 175);
			}
		}
		else if(buildingType == BuildingType.BT_SHIPYARD)
		{
			if(pb == null || pb.getBuildingLevel() <= 0)
			{
				showArrowAt(existingArrow,1180 + 155, 505);
			}
		}
		else
		{
			PlanetAnchorDef cs = (pb != null) ? findSlotForBuilding(pb) : null;
			// Only a slot drawn at tag +1500 is found here (an empty or level-0 slot). A building
			// drawn at +1000 yields no anchor node, so no arrow is shown.
			CCNode anchorNode = (cs != null) ? this.mapNode.getChildByTag(cs.getPlanetAnchorIndex() + 1500) : null;
			if(anchorNode != null)
			{
				showArrowAt(existingArrow, anchorNode.getPosition().x, anchorNode.getPosition().y+50);
			}
		}
		
	}
	
	/**
	 * Builds a bobbing arrow that rises 15 units and falls back every second. If an arrow already
	 * exists, the new sprite is not added and the old one stays where it is, but the map still
	 * scrolls to (x, y).
	 */
	private void showArrowAt(CCNode existingArrow, float x, float y)
	{
		CCSprite arrow = CCSprite.sprite("task_arrow.png", true);
		CGPoint pos = CGPoint.make(x, y);
		arrow.setPosition(pos);
		CCSequence sequence = CCSequence.actions(CCMoveTo.action(0.5f, CGPoint.make(pos.x, pos.y + 15)), CCMoveTo.action(0.5f, pos));
		arrow.runAction(CCRepeatForever.action(sequence));
		
		if (existingArrow == null) {
			mapNode.addChild(arrow, 100000, 303 + ARROW_OFFSET);
		}
		
		// scroll so that the arrow ends up in the middle of the screen
		CGPoint pointOrg = mapNode.convertToNodeSpace(visibleSize.width / 2, visibleSize.height / 2);
		CGPoint offset = CGPoint.ccpAdd(pointOrg, CGPoint.ccpNeg(pos));
		CGPoint newPosition = CGPoint.ccpAdd(mapNode.getPosition(), offset);
		this.scrollMapTo(newPosition, 0.5f);
		
	}
	
	public void hideArrow()
	{
		this.mapNode.removeChildByTag(303 + ARROW_OFFSET, true);
	}
	
	/**
	 * Loads all twelve tile sprites. buildMapTiles calls this while the default texture format is
	 * RGB_565.
	 */
	public void preloadMapImages()
	{
		this.tileLb1 = CCSprite.sprite("building_map/lb_1.jpg");
		this.tileLb2 = CCSprite.sprite("building_map/lb_2.jpg");
		this.tileLb3 = CCSprite.sprite("building_map/lb_3.jpg");
		this.tileLb4 = CCSprite.sprite("building_map/lb_4.jpg");
		this.tileRb1 = CCSprite.sprite("building_map/rb_1.jpg");
		this.tileRb2 = CCSprite.sprite("building_map/rb_2.jpg");
		this.tileRb3 = CCSprite.sprite("building_map/rb_3.jpg");
		this.tileRb4 = CCSprite.sprite("building_map/rb_4.jpg");
		this.tileLt1 = CCSprite.sprite("building_map/lt_1.jpg");
		this.tileLt2 = CCSprite.sprite("building_map/lt_2.jpg");
		this.tileRt1 = CCSprite.sprite("building_map/rt_1.jpg");
		this.tileRt2 = CCSprite.sprite("building_map/rt_2.jpg");
	}
	
	/**
	 * Runs once per layer because of mapInitialized. It lays the tiles on a 512-unit grid: four
	 * columns span the 2048-unit width, the bottom rows start at y 0 and 512, and the top row at
	 * 1024.
	 */
	private void buildMapTiles()
	{
		if(mapInitialized == false)
		{
			CCNode mapRoot = CCNode.node();
			mapRoot.setContentSize(2048.0f, 1456.0f);
			// Textures created until the format is restored, including the tiles below, use RGB_565.
			CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.RGB_565);
			
			
			this.preloadMapImages();
			// Restoring ARGB_8888 keeps alpha for every texture loaded afterwards, such as sprites
			// and lights.
			CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_8888);
			
			tileLb3.setAnchorPoint(0, 0);
			tileLb4.setAnchorPoint(0, 0);
			tileLb1.setAnchorPoint(0, 0);
			tileLb2.setAnchorPoint(0, 0);
			tileLb3.setPosition(0, 0);
			tileLb4.setPosition(512f, 0);
			tileLb1.setPosition(0, 512f);
			tileLb2.setPosition(512, 512);
			
			tileRb3.setAnchorPoint(0, 0);
			tileRb4.setAnchorPoint(0, 0);
			tileRb1.setAnchorPoint(0, 0);
			tileRb2.setAnchorPoint(0, 0);
			tileRb3.setPosition(512 * 2, 0);
			tileRb4.setPosition(512 * 3, 0);
			tileRb1.setPosition(512 * 2, 512);
			tileRb2.setPosition(512 * 3, 512);
			
			tileLt1.setAnchorPoint(0, 0);
			tileLt2.setAnchorPoint(0, 0);
			tileLt1.setPosition(0, 512 * 2);
			tileLt2.setPosition(512, 512 * 2);
			
			tileRt1.setAnchorPoint(0, 0);
			tileRt2.setAnchorPoint(0, 0);
			tileRt1.setPosition(512 * 2, 512 * 2);
			tileRt2.setPosition(512 * 3, 512 * 2);
			
			// All tiles share one z order inside mapRoot. They do not overlap, so their order does
			// not matter.
			int mapChildCount = this.getMapChildCount();
			mapRoot.addChild(tileLb3, mapChildCount);
			mapRoot.addChild(tileLb4, mapChildCount);
			mapRoot.addChild(tileLb1, mapChildCount);
			mapRoot.addChild(tileLb2, mapChildCount);
			mapRoot.addChild(tileRb3, mapChildCount);
			mapRoot.addChild(tileRb4, mapChildCount);
			mapRoot.addChild(tileRb1, mapChildCount);
			mapRoot.addChild(tileRb2, mapChildCount);
			mapRoot.addChild(tileLt1, mapChildCount);
			mapRoot.addChild(tileLt2, mapChildCount);
			mapRoot.addChild(tileRt1, mapChildCount);
			mapRoot.addChild(tileRt2, mapChildCount);
			
			mapRoot.setAnchorPoint(0, 0);
			mapRoot.setPosition(0, 0);
			
			// mapRoot sits at z -1 under tag 0, below every sprite sheet and building sprite on
			// mapNode.
			this.mapNode.addChild(mapRoot, -1, 0);
			mapInitialized = true;
		}
	}
	
	/**
	 * The sets mirror the keys registered in setPlanet, setPlayer and setEventObservers. A key
	 * registered there but missing here never reaches a handler.
	 */
	private void initKeySets() {
		// planet key initialize
		(this.planetKey = new HashSet()).add("metal");
		this.planetKey.add("crystal");
		this.planetKey.add("deuterium");
		this.planetKey.add("energy_left");
		this.planetKey.add("rank");
		this.planetKey.add("dark_matter_count");
		this.planetKey.add("new_message_count");
		this.planetKey.add("buffs");
		this.planetKey.add("planet_name");
		
		// build key initialize
		(this.buildKey = new HashSet()).add("buildingEvents");
		this.buildKey.add("buildings");
		
		// event key initialize
		this.eventKey = new HashSet();
		this.eventKey.add("progress");
		this.eventKey.add("restTime");
		
		// radar key initialize
		(this.radarKey = new HashSet()).add("is_underattack");
		this.radarKey.add("latest_news_id");
		this.radarKey.add("is_radar_able");
	}
	
	@Override
	public void onEnter() {
		Log.i("Test", "PlanetScene onEnter: " + Thread.currentThread().getName());
		
		// Registers the scene context and resets the zoom and centre on every entry, so the map
		// always reopens at fitZoom. The vertical centre uses the full used screen height, not the
		// visible height.
		GameHelper.gameContext = SceneType.PLANET_SCENE;
		PlanetActivity.showCPIButton();

		this.mapNode.setScale(this.fitZoom);
		this.mapNode.setPosition(this.visibleSize.width / 2.0f,	GameConfig.getUsedScreenHeight() / 2.0f);
		
		// Bounds must follow the scale just set, or panning would clamp against limits for the old
		// zoom.
		this.refreshBoundary();
		NotificationCenter.getInstance().postNotification("K_NOTIFICATION_ENTER_PLANETSCENE", null);

		// Unused textures are dropped before the planet is rebound and sprites are rebuilt, which
		// frees memory from the previous scene.
		CCTextureCache.sharedTextureCache().removeUnusedTextures();
		// The planet and player must be set before refreshAll, because the icon updates read
		// player.getLatestNewsId and planet state.
		this.setPlanet(BuildingEffects.getInstance().getActiveScene());
		this.setPlayer(BuildingEffects.getInstance().getGameContext().getEmpire());
		NotificationCenter.getInstance().addObserver(this, "updateBuildingEvents", "K_NOTIFICATION_BUILDING_EVENTS_UPDATED", null);
		NotificationCenter.getInstance().addObserver(this,"updateFleetBuildingEvents",	"K_NOTIFICATION_FLEET_BUILDING_EVENTS_UPDATED", null);
		NotificationCenter.getInstance().addObserver(this,"updateResearchUpgradingEvents",	"K_NOTIFICATION_RESEARCH_UPGRADING_EVENTS_UPDATED", null);
		
		// update map
		this.buildMapTiles();
		
		//update building, red light , float label, left button
		this.refreshAll();
		this.active = true;
		
		super.onEnter();
	}

	/**
	 * Rebuilds everything drawn for the planet. With radar enabled it also requests the planet
	 * from the server, with this layer as listener, and onItem later clears the loading state.
	 */
	private void refreshAll()	{
		if (radarEnable) {
			RequestManager.getInstance().sendFetchPlanet(this.planet, this);
		}
		
		// red light
		this.initRedLights();

		// float label
		this.refreshFloatLabels();

		// update building, radar, level,direction, upgrade
		refreshBuildings();
		
		showLeftLabels();
		
		this.updateTaskButton();
		
		// Without a pending fetch nothing else will dismiss the loading indicator, so it is
		// dismissed here.
		if (m_bLoading && !radarEnable) {
			GameHelper.dismissLoading();
			m_bLoading = false;
		}
	}
	
	/**
	 * Starts a chain: task, then news, alert, and gift. The order matters because each later
	 * icon's position counts the icons shown before it.
	 */
	public void updateTaskButton()
	{
		if (!GameHelper.isPlayerReady()) {
			this.removeChild(taskIconLayer, true);
			taskIconLayer = null;
		} else if (this.taskIconLayer == null) {
			this.taskIconLayer = new TaskIconLayer(1);
			this.taskIconLayer.setPosition(buildingX, iconStartY);
			this.taskIconLayer.setListener(this);
			// Tag 8000 and z equal to the child count put the icon above existing children.
			// onIconTapped tells the icons apart by the number passed to TaskIconLayer.
			this.addChild(this.taskIconLayer, this.getChildCount(), 8000);
		}
		
		updateNewsButton();
	}
	
	public void updateNewsButton()
	{

		// The news icon appears only while the latest news id exceeds the id GameHelper holds.
		if (GameHelper.getNewsId() >= player.getLatestNewsId()) {
			this.removeChild(newsIconLayer, true);
			newsIconLayer = null;
		}
		else
		{
			if (this.newsIconLayer == null) {
				this.newsIconLayer = new TaskIconLayer(2);
				this.newsIconLayer.setListener(this);
				this.addChild(this.newsIconLayer, this.getChildCount(), 8201);
			}
			// With bottomHeight 800, iconOffsetX is 100, so a news icon below a visible task icon
			// sits at iconStartY - 100.
			int offsetY = this.taskIconLayer == null ? 0 : 1;
			this.newsIconLayer.setPosition(buildingX, iconStartY - offsetY * iconOffsetX);
		}
		updateBeAtackedButton();
	}
	
	public void updateBeAtackedButton()
	{
		if (!planet.isUnderAttacked()) {
			this.removeChild(alertIconLayer, true);
			alertIconLayer = null;
		}
		else
		{
			if (this.alertIconLayer == null) {
				this.alertIconLayer = new TaskIconLayer(3);
				this.alertIconLayer.setListener(this);
				this.addChild(this.alertIconLayer, this.getChildCount(), 8202);
			}
			int index1 = (this.taskIconLayer != null) ? 1 : 0;
			int index2 = (this.newsIconLayer != null) ? 1 : 0;
			// Counts the visible icons above this one. With both the task and news icons shown,
			// the alert sits at iconStartY - 2 × iconOffsetX.
			int offsetY = 0 + (index1 != 0 ? 1 : 0) + (index2 != 0 ? 1 : 0);
			this.alertIconLayer.setPosition(buildingX, iconStartY - offsetY * iconOffsetX);
		}
		updateGiftButton();
	}
	
	public void updateGiftButton()
	{
		// A gift id of zero or less hides the icon.
		if (planet.getGiftId() <= 0) {
			this.removeChild(giftIconLayer, true);
			giftIconLayer = null;
		}
		else
		{
			if (this.giftIconLayer == null) {
				this.giftIconLayer = new TaskIconLayer(4);
				this.giftIconLayer.setListener(this);
				this.addChild(this.giftIconLayer, this.getChildCount(), 8203);
			}
			int index1 = (this.taskIconLayer != null) ? 1 : 0;
			int index2 = (this.newsIconLayer != null) ? 1 : 0;
			int index3 = (this.alertIconLayer != null) ? 1 : 0;
			int offsetY = 0 + (index1 != 0 ? 1 : 0) + (index2 != 0 ? 1 : 0) + (index3 != 0 ? 1 : 0);
			this.giftIconLayer.setPosition(buildingX, iconStartY - offsetY * iconOffsetX);
		}
	}
	
	private void showLeftLabels()
	{
		// The label container is an Android view, so its visibility is changed through the
		// activity by method name rather than directly from here.
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "setLeftLabelLayoutVisibility", true);
	}
	
	/**
	 * Redraws every anchor of planet def 1 from this.planet's buildings. Each slot gets an idle
	 * sprite at +1500, a building sprite at +1000 with decor or mining, a radar layer, and a label
	 * at +3000, depending on level and in-progress state.
	 */
	public void refreshBuildings() {
		final PlanetDef planetDef = GameDataStore.getInstance().getPlanetDef(1);
		this.clearSpritesForPlanet(planetDef);
		final ArrayList<PlanetAnchorDef> list = new ArrayList<PlanetAnchorDef>(planetDef.getPlanetAnchorDefs().values());
		// Each placed sprite takes the current child count as its z, so anchors later in
		// ValueComparator's order draw above earlier ones.
		Collections.sort(list, new ValueComparator(this));
		for (final PlanetAnchorDef planetAnchorDef : list) {
			final PlanetBuilding building = GameHelper.findBuildingByPosition(planetAnchorDef.getPlanetAnchorIndex(), this.planet);
			final boolean memberPosition = GameHelper.isBuildingInProgress(building);
			// The previous slot sprites are removed first, because each branch below adds a new
			// sprite under the same tag.
			this.removeBuildingSpritesByIndex(planetAnchorDef.getPlanetAnchorIndex());
			if (building == null) {
				this.removeProgressBar(planetAnchorDef);
				this.placeBuildingSprite(CCSprite.sprite("building_sprites/building_empty_idle.png"), planetAnchorDef, 1500);
			}
			else {
				// Level 0 not in progress: positions 1 to 3 show the resource idle image and all
				// others the empty one. Both use tag +1500, so a tap opens BuildingSelectActivity.
				if (building.getBuildingLevel() == 0L && !memberPosition) {
					this.removeProgressBar(planetAnchorDef);
					CCSprite sprite;
					if (building.getBuildingPositionIndex() > 0 && building.getBuildingPositionIndex() < 4) {
						sprite = CCSprite.sprite("building_sprites/building_resource_idle.png");
					}
					else {
						sprite = CCSprite.sprite("building_sprites/building_empty_idle.png");
					}
					this.placeBuildingSprite(sprite, planetAnchorDef, 1500);
				} else {

					// When isBuildingInProgress is true, the def one level up is used and its sprite
					// is drawn at opacity 100.
					long level = building.getBuildingLevel() + (memberPosition ? 1 : 0);
					final BuildingDef buildingDef = planetDef.findBuildingDef(building.getBuildingType().getValue(),	level);
					// With no def for this level the slot keeps no sprite and no label, because
					// its old sprites were already removed.
					if (buildingDef != null) {
						String iconFileName = buildingDef.getNormalIconAnimationName();
						if (memberPosition) {
							// The radar is drawn by RadarLayer instead of a sprite. The continue
							// skips the label, as it does for the other isBuildingInProgress
							// buildings.
							if (building.getBuildingType() == BuildingType.BT_RADAR_CENTER) {
								RadarLayer radarLayer = RadarLayer.getInstance();
								radarLayer.setMetrics(planetAnchorDef);
								radarLayer.setSpriteSheet(this.spriteSheet2);
								radarLayer.setStatus(RadarStatus.RADAR_STATUS_STATIC);
								radarLayer.setSpriteOpacity(100);
								continue;
							} else {
								CCSprite sprite = CCSprite.sprite("building_sprites/" + iconFileName);
								this.placeBuildingSprite(sprite, planetAnchorDef, 1000);
								sprite.setOpacity(100);
								// Mining starts here only while active is false, which during
								// onEnter's refreshAll means on scene entry.
								if (!this.active
										&& building.getBuildingType() == BuildingType.BT_CRYSTAL_MINE
										&& building.getBuildingLevel() > 0L) {
									this.removeMiningSprites();
									this.startCrystalMining((int) building.getBuildingLevel());
								}
								continue;
							}
						}
						else {
							// The progress bar is removed only for buildings not under
							// isBuildingInProgress, so a running progress bar survives refreshes.
							this.removeProgressBar(planetAnchorDef);
							// advance the novice task guide
							if (building.getBuildingType() == BuildingType.BT_METAL_MINE) {
								// Request codes on PlanetActivity drive the novice guide. Code 307
								// at a metal or crystal mine points at the crystal mine and sets
								// 306. Code 306 at a crystal mine or solar plant sets 305. Code
								// 602 at a solar plant points at it and sets 306.
								if (PlanetActivity.instance.getRequestCode() == 307) {
									this.showArrowForBuilding(BuildingType.BT_CRYSTAL_MINE);
									PlanetActivity.instance.setRequestCode(306);
								} else if (PlanetActivity.instance.getRequestCode() == 306) {
									Log.d("Debug", building.getBuildingLevel()+"");
									if (building.getBuildingLevel() == 0) {
										PlanetActivity.instance.setRequestCode(305);
									}
								}
							} else if (building.getBuildingType() == BuildingType.BT_CRYSTAL_MINE) {
								if (PlanetActivity.instance.getRequestCode() == 307) {
									this.showArrowForBuilding(BuildingType.BT_CRYSTAL_MINE);
									PlanetActivity.instance.setRequestCode(306);
								} else if (PlanetActivity.instance
										.getRequestCode() == 306) {
									PlanetActivity.instance.setRequestCode(305);
								}
							} else if (building.getBuildingType() == BuildingType.BT_SOLAR_PLANT) {
								if (PlanetActivity.instance.getRequestCode() == 602) {
									this.showArrowForBuilding(BuildingType.BT_SOLAR_PLANT);
									PlanetActivity.instance.setRequestCode(306);
								} else if (PlanetActivity.instance
										.getRequestCode() == 306) {
									PlanetActivity.instance.setRequestCode(305);
								}
							} else if (building.getBuildingType() == BuildingType.BT_ROBOTICS_FACTORY) {

								// Code 604 at a robotics factory points the arrow at it and sets
								// 605.
								if (PlanetActivity.instance
										.getRequestCode() == 604) {
									this.showArrowForBuilding(BuildingType.BT_ROBOTICS_FACTORY);
									PlanetActivity.instance.setRequestCode(605);
								}
							}

							if (building.getBuildingType() == BuildingType.BT_RADAR_CENTER) {
								RadarLayer radarLayer2 = RadarLayer.getInstance();
								radarLayer2.setMetrics(planetAnchorDef);
								radarLayer2.setSpriteSheet(this.spriteSheet2);
								// The radar animates only when it is both switched on and able.
								// Otherwise it is drawn static.
								if (this.planet.isRadarOn() && this.planet.isRadarAble()) {
									radarLayer2.setStatus(RadarStatus.RADAR_STATUS_WORKING);
								} else {
									radarLayer2.setStatus(RadarStatus.RADAR_STATUS_STATIC);
								}

								// Code 603 starts the radar switch hint and posts message 306 to the
								// UI handler.
								if (PlanetActivity.instance.getRequestCode() == 603)
								{
									GameSettings.toggleHintActive = true;
									PlanetActivity.instance.uiHandler.sendEmptyMessage(306);
									PlanetActivity.instance.setRequestCode(306);
								}
								
							} else {
								CCSprite sprite = CCSprite.sprite("building_sprites/" + iconFileName);
								this.placeBuildingSprite(sprite, planetAnchorDef, 1000);
								// Every pass through this branch restarts the crystal mine's
								// workers from scratch, replacing the old ones. Any other building
								// gets its decoration sprites instead.
								if (building.getBuildingType() == BuildingType.BT_CRYSTAL_MINE
										&& building.getBuildingLevel() > 0L) {
									this.removeMiningSprites();
									this.startCrystalMining((int) building.getBuildingLevel());
								} else {

									this.addBuildingDecor(sprite, planetAnchorDef, building.getBuildingType());
								}
							}
						}
						// Get or Create Animation Lable
						final TaggedLabelNode animationLabelNode = this.getOrCreateBuildingAnimation(planetAnchorDef,building);
						switch (building.getBuildingType()) {
						// The alliance depot label shows only the name. Every other building shows
						// "name Lv level".
						case BT_ALLIANCE_DEPOT:
							animationLabelNode.setText(String.format("%s", building.getBuildingName()));
							continue;
						default:
							animationLabelNode.setText(String.format("%s Lv %d", building.getBuildingName(),
									building.getBuildingLevel()));
							continue;
						}
					}
				}
			}
		}
		Log.d("Debug","refreshBuildings end");
	}
	
	/**
	 * Assumes anchor indices run from 1 to the number of anchors. The second-decor offset is
	 * cleared only on sheets 2 and 3, which are the only sheets addBuildingDecor gives a second
	 * sprite.
	 */
	private void clearSpritesForPlanet(final PlanetDef planetDef) {
		final int size = planetDef.getPlanetAnchorDefs().size();
		for (int i = 1; i <= size; ++i) {
			this.spriteSheet1.removeChildByTag(i + PLANET_BASE_TAG_OFFSET, true);
			this.spriteSheet2.removeChildByTag(i + PLANET_BASE_TAG_OFFSET, true);
			this.spriteSheet2.removeChildByTag(i + PLANET_SECOND_DECOR_TAG_OFFSET, true);
			this.spriteSheet3.removeChildByTag(i + PLANET_BASE_TAG_OFFSET, true);
			this.spriteSheet3.removeChildByTag(i + PLANET_SECOND_DECOR_TAG_OFFSET, true);
		}
	}
	
	/**
	 * Clears both slot sprite tags on mapNode, plus +1000 on spriteSheet2.
	 */
	private void removeBuildingSpritesByIndex(final int n) {
		this.mapNode.removeChildByTag(n + 1500, true);
		this.mapNode.removeChildByTag(n + 1000, true);
		this.spriteSheet2.removeChildByTag(n + 1000, true);
	}
	
	/**
	 * The sprite's depth comes from the anchor's vertex Z, and its draw order is the current child
	 * count. The tag is the anchor index plus the given offset (1000 or 1500).
	 */
	private void placeBuildingSprite(final CCSprite sprite,	final PlanetAnchorDef planetAnchorDef, int tag) {
		sprite.setPosition(planetAnchorDef.getAnchorX(), planetAnchorDef.getAnchorY());
		sprite.setVertexZ(planetAnchorDef.getAnchorVertexZ());
		this.mapNode.addChild(sprite, this.getMapChildCount(),planetAnchorDef.getPlanetAnchorIndex() + tag);
	}
	
	/**
	 * With the map centred by its anchor, the map's centre may range from maxX, where the left
	 * edge meets the screen's left, down to minX, where the right edge meets the screen's right.
	 * At zoom 0.5 and width 480, minX = -512 + 480 = -32 and maxX = 512. The Y limits are raised
	 * by bottomLayerY.
	 */
	private void refreshBoundary() {

		float zoom = this.getMapScale();
		minX = -(this.mapSize.width / 2.0f)* zoom + visibleSize.width;
		maxX = this.mapSize.width / 2.0f * zoom;
		minY = -(this.mapSize.height / 2.0f) * zoom + visibleSize.height + this.bottomLayerY;
		maxY = this.mapSize.height / 2.0f * zoom + this.bottomLayerY;
		Log.d("Debug", "refreshBoundary minX: " + minX+ " maxX: " + maxX+ " minY: " + minY+ " maxY: " + maxY);
		Log.d("Debug","refreshBoundary scale: " + zoom);
	}
	
	/**
	 * Zooms around a fixed pivot. It records which map point is under the pivot, applies the
	 * clamped scale, measures how far that point drifted on screen, and shifts the map back by
	 * that amount, clamped to the new bounds.
	 */
	public void setMapScale(float newZoom) {
		if (this.mapNode.getScale() != newZoom) {
			// Zoom
			CGPoint point; // pivot in world space
			CGPoint tNewPos; // pivot in map space, then the correction offset

			// Outside a pinch totalDistance is zero, so zooms from other callers pivot on the
			// centre of the visible area.
			if(this.totalDistance == 0) {
				point = CGPoint.ccp(this.visibleSize.width * 0.5f, this.visibleSize.height * 0.5f);
				point = this.convertToWorldSpace(point.x, point.y);
			}
			else{
				point = this.pinchCenter;
			}

			tNewPos = this.mapNode.convertToNodeSpace(point.x, point.y);

			// apply the scale clamped to MIN_SCALE..MAX_SCALE
			this.mapNode.setScale(Math.max(MIN_SCALE,Math.min(MAX_SCALE, newZoom)));

			// keep the pivot at the same screen position
			tNewPos = CGPoint.ccpSub(point, this.mapNode.convertToWorldSpace(tNewPos.x, tNewPos.y));

			// The bounds depend on the new scale, so they must be refreshed before the corrected
			// position is clamped.
			refreshBoundary();

			tNewPos = CGPoint.ccpAdd(this.mapNode.getPosition(), tNewPos);

			this.mapNode.setPosition(CGPoint.make(Math.min(maxX,Math.max(minX, tNewPos.x)),	Math.min(maxY,Math.max(minY, tNewPos.y))));
		}
	}

	public float getMapScale() {
		return this.mapNode.getScale();
	}
	
	/**
	 * Positions are floored to whole units before being set, which matters for the velocity
	 * adjustment in ccTouchesMoved.
	 */
	private void setMapPosition(final CGPoint point) {
		this.mapNode.setPosition(CGPoint.ccp(FloatMath.floor(point.x),	FloatMath.floor(point.y)));
	}

	@Override
	public boolean ccTouchesBegan(final MotionEvent motionEvent) {
		// Returning true while disabled still consumes the touch, so nothing under the layer
		// receives it.
		if (!this.touchEnabled) {
			return true;
		}

		// mapNode is null only after destroy, so a touch reaching a destroyed layer fails here.
		if (this.mapNode == null) {
			throw new RuntimeException();
		}

		// Resets all gesture state for a new touch sequence. A pinch or scroll from the last touch
		// cannot leak into this one.
		this.m_bHolding = true;

		this.pinch = false;
		this.scrolling = false;
		this.totalDistance = 0.0f;

		this.newVelocity = CGPoint.ccp(0.0f, 0.0f);
		this.newPosition = this.mapNode.getPosition();

		// touch start position
		this.m_tBeginPos = this.convertTouchToNodeSpace(motionEvent);
		return true;
	}
	
	@Override
	public boolean ccTouchesMoved(final MotionEvent motionEvent) {
		if (!this.touchEnabled) {
			return true;
		}

		if (motionEvent.getPointerCount() == 1) {
			this.m_bHolding = true;
		}

		// Two fingers mean a pinch. Velocity is zeroed so no inertia follows a zoom.
		if (motionEvent.getPointerCount() == 2) {
			try {
				this.newVelocity = CGPoint.ccp(0.0f, 0.0f);
				this.scrolling = false;

				// First finger
				final int iFirstPointerId = motionEvent.getPointerId(0);
				final int iFirstX = (int)motionEvent.getX(iFirstPointerId);
				final int iFirstY = (int)motionEvent.getY(iFirstPointerId);

				CGPoint cgPoint = new CGPoint();
				CCDirector.sharedDirector().convertToGL(iFirstX, iFirstY, cgPoint);
				final CGPoint firstFinger = cgPoint;

				// Second finger
				final int iSecondPointerId = motionEvent.getPointerId(1);
				final int iSecondX = (int) motionEvent.getX(iSecondPointerId);
				final int iSecondY = (int) motionEvent.getY(iSecondPointerId);

				CGPoint sPoint = new CGPoint();
				CCDirector.sharedDirector().convertToGL(iSecondX, iSecondY, sPoint);
				final CGPoint secondFinger = sPoint;

				// The first two-finger move only records the midpoint and distance. Later moves
				// scale by the ratio of the new distance to the previous one.
				if (!this.pinch) {
					// Zoom start
					this.pinchCenter = CGPoint.ccpMidpoint(firstFinger, secondFinger);
					this.totalDistance = CGPoint.ccpDistance(firstFinger,secondFinger);
					this.pinch = true;
				} else {
					final float distanceBetweenFingers = CGPoint.ccpDistance(firstFinger, secondFinger);
					// Below the scaled 20-unit distance the ratio is too unstable and is skipped.
					// For example, at scale 0.8 with fingers moving from 200 to 250 apart, newZoom
					// is 0.8 × 250 / 200 = 1.0.
					if (this.totalDistance > GameHelper.scaleValue(20)) {
						final float newZoom = this.getMapScale() * distanceBetweenFingers / this.totalDistance;
						this.setMapScale(newZoom);
					}
					// Storing each move's distance makes the next ratio incremental rather than
					// relative to the pinch start.
					this.totalDistance = distanceBetweenFingers;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if ((motionEvent.getPointerCount() == 1) && (!this.pinch)&& (this.m_tBeginPos != null)) {
			// scrolling algorithm

			// finger position
			final CGPoint newTapPos = this.convertTouchToNodeSpace(motionEvent);
			CGPoint offset = CGPoint.make(newTapPos.x - this.m_tBeginPos.x,	newTapPos.y - this.m_tBeginPos.y);

			// Scrolling begins only once the finger has moved more than 10 units from the start,
			// since the squared distance is compared against 100. Smaller moves stay taps.
			if (offset.x * offset.x + offset.y * offset.y > 100.0f) {
				this.scrolling = true;
			}

			if (this.scrolling) {
				// new position
				final CGPoint targetPos = CGPoint.make(this.newPosition.x + offset.x,this.newPosition.y + offset.y);
				// The offset is now this move's step from the current map position to the target.
				// It is used only to seed the inertia velocity.
				offset = CGPoint.ccpSub(targetPos,this.mapNode.getPosition());

				final float newX = Math.max(Math.min(targetPos.x,this.maxX), this.minX);
				final float newY = Math.max(Math.min(targetPos.y,this.maxY), this.minY);

				this.setMapPosition(CGPoint.ccp(newX, newY));

				// Max offset
				if (offset.x > 0 && offset.x > this.visibleSize.width / 30) {
					offset.x = this.visibleSize.width / 30;
				} else if (offset.x < 0 && offset.x < -this.visibleSize.width / 30) {
					offset.x = -this.visibleSize.width / 30;
				}

				if (offset.y > 0 && offset.y > this.visibleSize.height / 40) {
					offset.y = this.visibleSize.height / 40;
				} else if (offset.y < 0 && offset.y < -this.visibleSize.height / 40) {
					offset.y = -this.visibleSize.height / 40;
				}

				// setMapPosition has just moved the map to the floored target. The subtracted term
				// is therefore what the floor and the clamp removed, leaving the velocity close to
				// the capped step.
				this.newVelocity = CGPoint.ccpSub(offset,CGPoint.ccp(newX - this.mapNode.getPosition().x, newY- this.mapNode.getPosition().y));
			}
		}
		return true;
	}
	
	private boolean isAnyButtonActive() {
		return isIconTapped(taskIconLayer) || isIconTapped(newsIconLayer)|| isIconTapped(alertIconLayer) || isIconTapped(giftIconLayer);
	}

	private boolean isIconTapped(TaskIconLayer taskIconLayer) {
		return taskIconLayer != null && taskIconLayer.isTapped();
	}

	@Override
	public boolean ccTouchesEnded(final MotionEvent motionEvent) {
		if (!this.touchEnabled) {
			return true;
		}
		// A touch that ends on a tapped icon is left to the icon, so it neither pans nor hit-tests
		// buildings.
		if (isAnyButtonActive()) {
			return true;
		}
		if (motionEvent.getPointerCount() == 1) {
			this.m_bHolding = false;
		}

		if (motionEvent.getPointerCount() == 1 && !this.pinch) {
			// A drag hands over to the inertia loop, which runs every frame until the speed falls
			// to 1 or a new touch begins.
			if (this.scrolling) {
				this.schedule("deaccelerateScrolling");
				return true;
			}
			// tap: find the touched sprite
			CCSprite sprite = null;
			// Hit-testing runs only when mapNode holds more than four children. It checks
			// mapNode's direct sprites first, which holds the slot sprites and the arrow, and then
			// the sprite sheets.
			if (this.mapNode.getChildren() != null && this.mapNode.getChildren().size() > 4) {
				for (final Object next : this.mapNode.getChildren()) {
					sprite = this.hitTestSprite((CCNode) next, motionEvent);
					if (sprite != null) {
						break;
					}
				}

				if (sprite == null) {
					sprite = this.findTouchedSprite(motionEvent);
				}
				if (sprite != null) {
					this.onSpriteTapped(sprite);
				}
				return true;
			}
		} else {
			motionEvent.getPointerCount();
		}
		return true;
	}
	
	/**
	 * Checks the sheets in order 1, 2, 3 and returns the first sprite whose frame contains the
	 * touch. Lights and mining sprites in sheet 1 can win here, but their tags map to no anchor.
	 */
	private CCSprite findTouchedSprite(final MotionEvent motionEvent) {
		CCSprite sprite = null;
		for (final Object next : this.spriteSheet1.getChildren()) {
			sprite = this.hitTestSprite((CCNode) next, motionEvent);
			if (sprite != null) {
				break;
			}
		}

		if (sprite == null) {
			final Iterator iterator = this.spriteSheet2.getChildren().iterator();
			while (iterator.hasNext()) {
				sprite = this.hitTestSprite((CCNode) iterator.next(),motionEvent);
				if (sprite != null) {
					break;
				}
			}
		}
		if (sprite == null) {
			final Iterator iterator = this.spriteSheet3.getChildren().iterator();
			while (iterator.hasNext()) {
				sprite = this.hitTestSprite((CCNode) iterator.next(),	motionEvent);
				if (sprite != null) {
					return sprite;
				}
			}
		}

		return sprite;
	}
	
	/**
	 * Only CCSprite nodes are tested, so the tile root, label nodes and progress bars never match.
	 * The touch is converted into the sprite's own space before being compared with its frame
	 * rect.
	 */
	private CCSprite hitTestSprite(final CCNode ccNode, final MotionEvent motionEvent) 
	{
		CCSprite ccSprite = null;
		if (CCSprite.class.isAssignableFrom(ccNode.getClass())) {
			ccSprite = (CCSprite) ccNode;
			final CGPoint touchPoint = ccSprite.convertTouchToNodeSpace(motionEvent);
			if (!CGRect.containsPoint(ccSprite.displayFrameRect(),	touchPoint)) 
			{
				ccSprite = null;
			}
		}
		return ccSprite;
	}
	
	/**
	 * Runs every frame while scheduled. It moves the map by the velocity, removes any part cut off
	 * by a bound, and multiplies the velocity by 0.95. Starting at 16, the speed falls to 1 or
	 * below after 55 ticks (16 × 0.95^55 ≈ 0.96).
	 */
	public void deaccelerateScrolling(final float dt) {
		if (this.m_bHolding) {
			this.unschedule("deaccelerateScrolling");
			return;
		}

		final CGPoint targetPos = CGPoint.make(this.mapNode.getPosition().x+ this.newVelocity.x,this.mapNode.getPosition().y + this.newVelocity.y);

		final float newX = Math.max(Math.min(targetPos.x, this.maxX),this.minX);
		final float newY = Math.max(Math.min(targetPos.y, this.maxY),this.minY);

		this.setMapPosition(CGPoint.ccp(newX, newY));

		// When a bound clips the move, the overshoot is removed from the velocity. Pressing
		// against an edge therefore kills the speed along that axis.
		this.newVelocity = CGPoint.ccpSub(this.newVelocity,CGPoint.ccp(targetPos.x - newX,targetPos.y - newY));

		// slow down
		this.newVelocity = CGPoint.ccpMult(this.newVelocity, 0.95f);

		// stop when the velocity is small enough
		if (Math.abs(this.newVelocity.x) <= 1.0f
				&& Math.abs(this.newVelocity.y) <= 1.0f) {
			this.unschedule("deaccelerateScrolling");
			return;
		}

	}
	@Override
	public boolean ccTouchesCancelled(final MotionEvent motionEvent) {
		if (motionEvent.getPointerCount() == 1) {
			this.m_bHolding = false;
		}
		return true;
	}
	
	/**
	 * Tries the offsets 1500, 1000, 7000 and 7100 in turn and accepts the first that leaves an
	 * index within 99 of zero. Tag 1003 gives -497 for 1500, then 3 for 1000, so it opens anchor
	 * 3. Tag 7305 for a red light fits none and is ignored.
	 */
	private void onSpriteTapped(CCSprite sprite) {
		int anchorIndex = sprite.getTag() - 1500;
		
		if(Math.abs(anchorIndex) < 100)
		{
			openBuildingScreen(sprite, anchorIndex);
		}
		else
		{
			anchorIndex = sprite.getTag() - 1000;
			
			if(Math.abs(anchorIndex) < 100)
			{
				openBuildingScreen(sprite, anchorIndex);
			}
			else
			{
				anchorIndex = sprite.getTag() - PLANET_BASE_TAG_OFFSET;
				
				if(Math.abs(anchorIndex) < 100)
				{
					openBuildingScreen(sprite, anchorIndex);
				}
				else
				{
					anchorIndex = sprite.getTag() - PLANET_SECOND_DECOR_TAG_OFFSET;
					
					if(Math.abs(anchorIndex) < 100)
					{
						openBuildingScreen(sprite, anchorIndex);
					}
				}
			}
		}
	}
	
	/**
	 * Branch order decides the screen. A built alliance depot not in progress (isBuildingInProgress) opens an
	 * alliance screen chosen by alliance and application ids. A built radar opens the radar
	 * screen. Any other built building, or one in progress, opens the management
	 * screen. An empty or level-0 slot opens building selection for that anchor.
	 */
	private void openBuildingScreen(CCSprite sprite, int anchorIndex) {
		PlanetBuilding building = GameHelper.findBuildingByPosition(anchorIndex, this.planet);
		   if(building != null && building.getBuildingType() == BuildingType.BT_ALLIANCE_DEPOT && !GameHelper.isBuildingInProgress(building) && building.getBuildingLevel() > 0)
		   {
			   // A zero alliance id opens the alliance setup screen. Otherwise a zero application
			   // id opens MyAllianceActivity, and a non-zero one opens AllianceInfoActivity.
			   if(this.player.getAllianceId() != 0)
			   {
				   if(this.player.getAllianceApplicationId() == 0)
				   {
					   Intent allianceFrame = new Intent(GameHelper.activity, MyAllianceActivity.class);
					   GameHelper.activity.startActivity(allianceFrame);
				   }
				   else
				   {
					   Intent allianceInFrame = new Intent(GameHelper.activity, AllianceInfoActivity.class);
					   GameHelper.activity.startActivity(allianceInFrame);
				   }
				   
			   }
			   else
			   {
				   Intent allianceInit = new Intent(GameHelper.activity, AllianceInitActivity.class); 
				   GameHelper.activity.startActivity(allianceInit);
			   }
		   }
		   else if (building != null && building.getBuildingType() == BuildingType.BT_RADAR_CENTER && building.getBuildingLevel() > 0)
		   {
			   ((GEApplication)PlanetActivity.instance.getApplication()).setRadarBuilding(building);
			   Intent i = new Intent(GameHelper.activity, RadarActivity.class);
			   GameHelper.activity.startActivity(i);
		   }
		   else if(building != null && (building.getBuildingLevel() > 0 || GameHelper.isBuildingInProgress(building)))
		   {
			   Intent i = new Intent(GameHelper.activity, BuildingManageActivity.class);
				((GEApplication)PlanetActivity.instance.getApplication()).setManagedBuilding(building);
			   GameHelper.activity.startActivity(i);
		   }
		   else if(building == null || building.getBuildingLevel() == 0)
		   {
				Intent i = new Intent(GameHelper.activity, BuildingSelectActivity.class);
				// Building selection receives the anchor under the "anchor_index" extra, because
				// the slot has no building object to pass.
				i.putExtra("anchor_index", anchorIndex);
				GameHelper.activity.startActivity(i);
		   }
	}
	
	/**
	 * Used as a z value so each newly added child draws above every existing one.
	 */
	private int getChildCount() {
		return (this.getChildren() != null) ? this.getChildren().size() : 0;
	}
	
	private int getMapChildCount() {
		return (this.mapNode.getChildren() != null) ? this.mapNode.getChildren().size() : 0;
	}
	
	/**
	 * Reverses onEnter. It disables touch, shows a loading indicator if a fetch is pending, and
	 * drops the notification, planet, player and tracker bindings. It then stops inertia and
	 * removes lights, mining, decor and labels. active turns false so late notifications are
	 * ignored.
	 */
	@Override
	public void onExit() {
		Log.i("Test", "PlanetScene onExit: " + Thread.currentThread().getName());
		this.setScrollEnabled(false);
		
		if(this.m_bLoading)
		{
			GameHelper.showNonCancelableLoading();
		}
		
		PlanetActivity.hideCPIButton();

		NotificationCenter.getInstance().removeObserver(this);
		
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "setLeftLabelLayoutVisibility", false);
		this.clearPlanetBindings();

		this.unscheduleAllSelectors();
		this.clearMining();

		this.active = false;
		super.onExit();
	}
	
	/**
	 * Each bound notifier gets removeObserver(this) before its reference is dropped; setPlanet, setPlayer
	 * and setEventObservers do the same when replacing one.
	 */
	private void clearPlanetBindings() {
		if (this.planet != null) {
			this.planet.removeObserver(this);
			this.planet = null;
		}
		if (this.player != null) {
			this.player.removeObserver(this);
			this.player = null;
		}
		if (this.eventObservers != null) {
			for (EventTracker eventTracker : (Vector<EventTracker>)this.eventObservers) {
				eventTracker.removeObserver(this);
			}
			this.eventObservers = null;
		}
	}
	
	/**
	 * Removes lights, mining workers, sheet decor and slot labels. Slot building sprites on
	 * mapNode are left for refreshBuildings to replace.
	 */
	private void clearMining() {
		this.removeRedLights();
		this.removeMiningSprites();
		// remove sprites
		this.removeBuildingNodes(GameDataStore.getInstance().getPlanetDef(1));
	}
	
	/**
	 * Labels on mapNode use the anchor index plus 3000, the same tag getOrCreateBuildingAnimation
	 * gives them.
	 */
	private void removeBuildingNodes(final PlanetDef planetDef) {
		this.clearSpritesForPlanet(planetDef);
		for (final PlanetAnchorDef planetAnchorDef : new ArrayList<PlanetAnchorDef>(
				planetDef.getPlanetAnchorDefs().values())) {
			this.mapNode.removeChildByTag(planetAnchorDef.getPlanetAnchorIndex() + 3000,	true);
		}
	}
	
	/**
	 * Rebinds only when a different object is passed, so re-entering with the same planet keeps
	 * its observers. newPlanet must be non-null then, because addObserver is called on it
	 * directly.
	 */
	public void setPlanet(Planet newPlanet) {
		if (this.planet != newPlanet) {
			// release old planet : Clear items
			if (this.planet != null) {
				this.planet.removeObserver(this);
			}

			// assign planet
			this.planet = newPlanet;

			// EventManager is pointed at the new planet before observers are added. Message 19
			// then tells the activity's UI handler about the change.
			EventManager.getInstance().setScene(this.planet);

			this.planet.addObserver(this, "metal");
			this.planet.addObserver(this, "crystal");
			this.planet.addObserver(this, "deuterium");
			this.planet.addObserver(this, "energy_left");
			this.planet.addObserver(this, "planet_name");
			this.planet.addObserver(this, "buildingEvents");
			this.planet.addObserver(this, "buildings");
			this.planet.addObserver(this, "is_underattack");
			this.planet.addObserver(this, "is_radar_able");

			Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(19, null);
			PlanetActivity.instance.getUiHandler().sendMessage(msg);
			
		}
	}
	
	/**
	 * Same pattern as setPlanet: the old player is detached, the new one gets five keys, and
	 * EventManager receives it. newPlayer must be non-null when it differs from the current one.
	 */
	public void setPlayer(PlayerInfo newPlayer) {
		if (this.player != newPlayer) {
			if (this.player != null) {
				this.player.removeObserver(this);
			}
			this.player = newPlayer;
			// register listeners
			this.player.addObserver(this, "rank");
			this.player.addObserver(this, "dark_matter_count");
			this.player.addObserver(this, "new_message_count");
			this.player.addObserver(this, "latest_news_id");
			this.player.addObserver(this, "buffs");
			EventManager.getInstance().setGameState(newPlayer);
		}
	}
	
	/**
	 * Detaches every old tracker, then attaches every tracker in the new vector for progress and
	 * restTime. The vector must be non-null because it is iterated directly.
	 */
	public void setEventObservers(Vector vector) {
		if (this.eventObservers != null) {
			for (final EventTracker eventTracker : (Vector<EventTracker>)this.eventObservers) {
				eventTracker.removeObserver(this);
			}
		}
		this.eventObservers = null;
		this.eventObservers = vector;
		for (EventTracker eventTracker2 : (Vector<EventTracker>)this.eventObservers) {
			eventTracker2.addObserver(this, "progress");
			eventTracker2.addObserver(this, "restTime");
		}
	}
	
	private boolean isPlanetKey(final String s) {
		return this.planetKey.contains(s);
	}
	
	private boolean isBuildingKey(final String s) {
		return this.buildKey.contains(s);
	}
	
	private boolean isProgressKey(final String s) {
		return this.eventKey.contains(s);
	}
	
	private boolean isRadarKey(final String s) {
		return this.radarKey.contains(s);
	}
	
	/**
	 * Ignores null keys and anything arriving while inactive. Planet and player values become UI
	 * handler messages. Building keys redraw only when GameHelper.refreshBuildingsOnUpdate is set.
	 * Tracker keys update progress bars, labels and float labels, and radar keys toggle the radar
	 * or the icons.
	 */
	@Override
	public void onNotification(final Notifier notifier, final String key, final Object newValue) {
		if (key == null) {
			return;
		}
		
		if(this.active)
		{
			if (this.isPlanetKey(key)) {
	
				// Handle planet key
				if (key.equals("metal")) {
					// Message codes are metal 3, crystal 4, deuterium 5, dark matter 6, energy 7,
					// messages 8, rank 9, planet name 16 and buffs 20. Dark matter and rank are
					// read from the PlayerInfo notifier rather than newValue.
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(3, newValue);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				} else if (key.equals("crystal")) {
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(4, newValue);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				} else if (key.equals("deuterium")) {
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(5, newValue);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				} else if (key.equals("energy_left")) {
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(7, newValue);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				} else if (key.equals("dark_matter_count")) {
					Long gold = ((PlayerInfo)notifier).getDarkMatterCount();
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(6, gold);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				} else if (key.equals("new_message_count")) {
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(8, newValue);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				} else if (key.equals("rank")) {
					Long rank = ((PlayerInfo)notifier).getRank();
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(9, rank);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				} else if (key.equals("buffs")) {
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(20);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				} else if (key.equals("planet_name")) {
					Message msg = PlanetActivity.instance.getUiHandler().obtainMessage(16, newValue);
					PlanetActivity.instance.getUiHandler().sendMessage(msg);
				}
				return;
			}
			
			else if (this.isBuildingKey(key) && GameHelper.refreshBuildingsOnUpdate) {
				if (key.equals("buildingEvents")) {
					
					Log.v("Debug", "BUILDING_EVENTS_CHANGED");
					// Labels and progress bars are dropped here and recreated only for the slots
					// that need them, so a finished event leaves no stale bar or timer behind.
					for(Object o: this.buildAnimations)
			        {
			        	this.mapNode.removeChild((CCNode)o, true);
			        }
					this.buildAnimations.clear();
			        for(Object o: this.progressView)
			        {
			        	this.mapNode.removeChild((CCNode)o, true);
			        }
			        this.progressView.clear();
				       
			        // refreshBuildings is named as a string, so it must stay public and keep its
			        // name.
			        MethodInvoker.invokeOnGlThread(this, "refreshBuildings");
				       
				}
				else if (key.equals("buildings")) {
					Log.v("Debug","BUILDINGS_CHANGED");
						MethodInvoker.invokeOnGlThread(this,"refreshBuildings");
				}
				return;
			}
			
			else if (this.isProgressKey(key)) {
				// Only trackers registered in setEventObservers send these keys, which is what
				// makes this cast hold.
				final EventTracker eventTracker = (EventTracker) notifier;
				if (key.equals("progress")) {
					if (eventTracker.getOwner() instanceof PlanetBuilding) {
						final PlanetBuilding building = (PlanetBuilding) eventTracker.getOwner();
						final PlanetAnchorDef slot = this.findSlotForBuilding(building);
						final ProgressBar2 progressBar = this.getOrCreateProgressBar(slot);
						
						// The bar shows elapsed time out of the total. With a total of 600 and a
						// remaining 150, it reads 450 of 600.
						progressBar.setProgress((float) (eventTracker.getEvent().getTotalTime() - eventTracker.getRestTime()));
						progressBar.setTotal((float) eventTracker.getEvent().getTotalTime());
						
						// The progress fraction also fades the building sprite in, which
						// updateBuildingOpacity applies.
						MethodInvoker.invokeOnGlThread(this,"updateBuildingOpacity", new Object[] {slot, eventTracker.getProgress() });
					}
				} else if (key.equals("restTime")) {
					if (eventTracker.getOwner() instanceof PlanetBuilding) {
						final PlanetBuilding building = (PlanetBuilding) eventTracker.getOwner();
						final PlanetAnchorDef slot = this.findSlotForBuilding(building);
						final TaggedLabelNode animationLabelNode = this.getOrCreateBuildingAnimation(slot,	building);
						// While a building is in progress, its label shows the remaining time
						// instead of "name Lv level".
						animationLabelNode.setText(GameHelper.formatDuration((int) eventTracker.getRestTime()));
					} else if (eventTracker.getEvent() instanceof FleetBuildingEvent) {
						// Float labels created with tag 1 are fleet builds and those with tag 0
						// are research, matching the tags addFloatLabel passes to
						// SlidingLabelView.create.
						if (!this.floatLabels.isEmpty()) {
							for (final SlidingLabelView slidingLabelView : (ArrayList<SlidingLabelView>)this.floatLabels) {
								if (slidingLabelView.getLabelTag() == 1) {
									MethodInvoker.invokeOnActivity(PlanetActivity.instance, this,"updateFloatLabelTime", slidingLabelView,	GameHelper.formatDuration((int) eventTracker.getRestTime()));
								}
							}
						}
					} else if (eventTracker.getEvent() instanceof ResearchEvent) {
						if (!this.floatLabels.isEmpty()) {
							for (final SlidingLabelView slidingLabelView2 : (ArrayList<SlidingLabelView>) this.floatLabels) {
								if (slidingLabelView2.getLabelTag() == 0) {
									
									MethodInvoker.invokeOnActivity(PlanetActivity.instance, this,"updateFloatLabelTime", slidingLabelView2,GameHelper.formatDuration((int) eventTracker.getRestTime()));
								}
							}
						}
					}
				}
				return;
			}
			
			else if(this.isRadarKey(key))
			{
				if(key.equals("is_radar_able"))
				{
					// newValue must be a non-null Boolean here, since it is cast and unboxed
					// directly.
					if((Boolean)newValue == true)
					{
						this.startRadarWork();
					}
					else
					{
						this.stopRadarWork();
					}
				}
				else if(key.equals("is_underattack"))
				{
					MethodInvoker.invokeOnGlThread(this, "updateBeAtackedButton");
				}
				else if(key.equals("latest_news_id"))
				{
					MethodInvoker.invokeOnGlThread(this, "updateNewsButton");
				}
			}
		}
	}
	
	/**
	 * Called by name through invokeOnActivity, so it must stay public with this signature.
	 */
	public void updateFloatLabelTime(SlidingLabelView label, String text)
	{
		label.setSubtitle(text);
	}
	
	/**
	 * Maps a progress fraction from 0 to 1 onto opacity 0 to 255, with a floor of 100. A fraction
	 * of 0.2 gives 51, raised to 100, and 0.8 gives 204. Only the +1000 slot sprite on mapNode
	 * changes.
	 */
	public void updateBuildingOpacity(PlanetAnchorDef anchor, Float opacity)
	{
		if(anchor != null)
		{
			int value = (int) (opacity * 255);
			if(value < 100)
				value = 100;
			
			CCSprite sprite1 = (CCSprite) mapNode.getChildByTag(anchor.getPlanetAnchorIndex() + 1000);
			if(sprite1 != null)
				sprite1.setOpacity(value);
		}
	}
	
	/**
	 * Rebinds trackers before rebuilding labels, because addFloatLabels iterates eventObservers.
	 * Removing first keeps labels from doubling up.
	 */
	private void refreshFloatLabels() {
		
		this.setEventObservers(EventManager.getInstance().getEvents());
		
		// Refresh labels
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "removeFloatLabels");
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "addFloatLabels");
	}
	
	/**
	 * Building events only rebind trackers. Float labels cover fleet and research events only, so
	 * they are not rebuilt.
	 */
	public void updateBuildingEvents(final Notification2 notification) {
		this.setEventObservers(EventManager.getInstance().getEvents());
	}
	
	public void updateFleetBuildingEvents(final Notification2 notification) {
		this.setEventObservers(EventManager.getInstance().getEvents());
		
		// Refresh labels
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "removeFloatLabels");
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "addFloatLabels");
	}
	
	public void updateResearchUpgradingEvents(final Notification2 notification) {
		this.setEventObservers(EventManager.getInstance().getEvents());
		
		// Refresh labels
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "removeFloatLabels");
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "addFloatLabels");
	}
	
	/**
	 * Linear search matching the building's position index against anchor indices. It returns null
	 * when no anchor matches.
	 */
	private PlanetAnchorDef findSlotForBuilding(final PlanetBuilding building) {
		for (final PlanetAnchorDef planetAnchorDef : new ArrayList<PlanetAnchorDef>(GameDataStore.getInstance().getPlanetDef(1).getPlanetAnchorDefs().values())) {
			if (planetAnchorDef.getPlanetAnchorIndex() == building.getBuildingPositionIndex()) {
				return planetAnchorDef;
			}
		}
		return null;
	}
	
	// Get or create the building's label node
	private TaggedLabelNode getOrCreateBuildingAnimation(final PlanetAnchorDef planetAnchorDef, final PlanetBuilding building) {
		TaggedLabelNode taggedLabelNode = null;
		if (planetAnchorDef == null) {
			return null;
		}
		
		// Label nodes take the anchor index plus 3000. A new one is positioned once by building
		// type, drawn 1000 above the current child count so it stays over slot sprites, and
		// recorded in buildAnimations for later removal.
		taggedLabelNode = (TaggedLabelNode)this.mapNode.getChildByTag(planetAnchorDef.getPlanetAnchorIndex() + 3000);
		if (taggedLabelNode == null) {
			taggedLabelNode = new TaggedLabelNode();
			taggedLabelNode.setVertexZ(planetAnchorDef.getAnchorVertexZ());
			taggedLabelNode.setPosition(this.getLabelPosition(planetAnchorDef,building));
			this.mapNode.addChild(taggedLabelNode, this.getMapChildCount() + 1000,	planetAnchorDef.getPlanetAnchorIndex() + 3000);
			this.buildAnimations.add(taggedLabelNode);
		}
		
		return taggedLabelNode;
	}
	
	// Get Label position
	private CGPoint getLabelPosition(final PlanetAnchorDef planetAnchorDef, final PlanetBuilding building) {
		float n2 = -115.0f;
		float n3 = 0.0f;
		switch (building.getBuildingType()) {
		case BT_METAL_MINE:
		case BT_ROBOTICS_FACTORY:
			n2 = -115.0f - 27.0f;
			break;
		case BT_DEUTERIUM_MINE:
		case BT_RADAR_CENTER:
			n2 = -115.0f - 10.0f;
			break;
		case BT_METAL_STORAGE:
		case BT_CRYSTAL_STORAGE: {
			n3 = 0.0f + 20.0f;
			n2 = -115.0f + 10.0f;
			break;
		}
		case BT_SHIPYARD: {
			n3 = 0.0f + 25.0f;
			n2 = -115.0f - 10.0f;
			break;
		}
		case BT_RESEARCH_LAB: {
			n3 = 0.0f + 25.0f;
			break;
		}
		default:
			break;
		}
		return CGPoint.ccp(n3 + planetAnchorDef.getAnchorX(), n2 + planetAnchorDef.getAnchorY());
	}
	
	/**
	 * Progress bars sit at the anchor under tag anchor index + 6000 and are recorded in
	 * progressView. A null anchor returns null.
	 */
	private ProgressBar2 getOrCreateProgressBar(final PlanetAnchorDef planetAnchorDef) {
		ProgressBar2 view = null;
		if (planetAnchorDef == null) {
			view = null;
		} 
		else {
			view = (ProgressBar2)this.mapNode.getChildByTag(planetAnchorDef.getPlanetAnchorIndex() + 6000);
			if (view == null) {
				Log.w("Debug", "progressBar not found");
				view = new ProgressBar2();
				view.setVertexZ(planetAnchorDef.getAnchorVertexZ());
				view.setPosition(CGPoint.ccp(planetAnchorDef.getAnchorX(),planetAnchorDef.getAnchorY() + 0.0f));
				this.mapNode.addChild(view, this.getMapChildCount() + 1000,planetAnchorDef.getPlanetAnchorIndex() + 6000);
				this.progressView.add(view);
			}
		}
		return view;
	}
	
	private void removeProgressBar(final PlanetAnchorDef planetAnchorDef) {
		this.mapNode.removeChildByTag(planetAnchorDef.getPlanetAnchorIndex()	+ 6000, true);
	}

	/**
	 * Also removes the research lab and shipyard animations, because addFloatLabel adds them back
	 * for each running research or fleet event.
	 */
	public void removeFloatLabels() {
		this.floatLabelLayout.removeAllViews();
		this.floatLabels.clear();
		this.removeResearchLabAnimation();
		this.removeShipYardAnimation();
	}
	
	public void setLeftLabelLayoutVisibility(Boolean visible) {
		if(visible) {
			this.floatLabelLayout.setVisibility(View.VISIBLE);
		}
		else {
			this.floatLabelLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Only fleet-building and research trackers get a label. eventObservers must already be set,
	 * as refreshFloatLabels and the update methods ensure.
	 */
	public void addFloatLabels() {
		final Iterator<Object> iterator = this.eventObservers.iterator();
		
		while (iterator.hasNext()) {
			EventTracker eventTracker = (EventTracker) iterator.next();
			
			if (eventTracker.getEvent() instanceof FleetBuildingEvent || eventTracker.getEvent() instanceof ResearchEvent) {
				this.addFloatLabel(eventTracker);
			}
		}
	}
	
	// Add label
	private void addFloatLabel(final EventTracker eventTracker) {
		// A research label shows the name and the next level (level 2 reads "(Lv3)") with tag 0. A
		// fleet label shows the fleet name and build count with tag 1. Each label also asks for
		// the matching building animation.
		SlidingLabelView view = null;
		if (eventTracker.getEvent() instanceof ResearchEvent) {
			final ResearchInfo researchInfo = (ResearchInfo) eventTracker.getOwner();
			view = SlidingLabelView.create(0,String.format("%s(Lv%d)", researchInfo.getResearchName(),researchInfo.getResearchLevel() + 1L),GameHelper.formatDuration((int) eventTracker.getRestTime()));
			MethodInvoker.invokeOnGlThread(this, "addResearchLabAnimation");
		} else {
			final FleetBuildingEvent fleetBuildingEvent = (FleetBuildingEvent) eventTracker.getEvent();
			view = SlidingLabelView.create(1,String.format("%s(%d)", ((Fleet) eventTracker.getOwner()).getFleetName(), fleetBuildingEvent.getBuildingCount()),GameHelper.formatDuration((int) eventTracker.getRestTime()));
			MethodInvoker.invokeOnGlThread(this,"addShipYardProductingAnimation");
		}
		
		this.floatLabels.add(view);
		this.floatLabelLayout.addView(view);
		// A value of -2 is LayoutParams.WRAP_CONTENT for both dimensions, and each label is spaced
		// 5 pixels below the previous one.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
		layoutParams.topMargin = 5;
		view.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
		this.floatLabelLayout.postInvalidate();
	}
	
	/**
	 * After release, getInstance returns null and the next createScene builds a new layer.
	 */
	public static void release() {
		if (PlanetScene.scene != null) {
			PlanetScene.scene.cleanup();
			final PlanetScene instance = getInstance();
			if (instance != null) {
				instance.destroy();
			}
			PlanetScene.scene = null;
		}
	}
	
	/**
	 * Afterwards the layer cannot be reused: mapNode and the key sets are null, so touch or
	 * notification handling on it would fail.
	 */
	public void destroy() {
		this.clearPlanetBindings();

		if (this.planetKey != null) {
			this.planetKey.clear();
			this.planetKey = null;
		}

		if (this.buildKey != null) {
			this.buildKey.clear();
			this.buildKey = null;
		}

		if (this.eventKey != null) {
			this.eventKey.clear();
			this.eventKey = null;
		}

		if (this.radarKey != null) {
			this.radarKey.clear();
			this.radarKey = null;
		}

		if (this.floatLabels != null) {
			this.floatLabels.clear();
			this.floatLabels = null;
		}
		
		this.spriteSheet1.removeAllChildren(true);
		this.spriteSheet2.removeAllChildren(true);
		this.spriteSheet3.removeAllChildren(true);
		this.mapNode.removeAllChildren(true);
		this.mapNode = null;
		this.removeAllChildren(true);
	}
	
	/**
	 * Marks the loading indicator as pending. With b true, the next refreshAll fetches the planet
	 * and onItem clears both flags. With b false, refreshAll dismisses the loading indicator at
	 * once.
	 */
	public void setRadarEnabled(final boolean b) {
		this.m_bLoading = true;
		this.radarEnable = b;
	}
	
	public void setScrollEnabled(final boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}
	
	/**
	 * Places 27 lights: 8 left, 4 right, 3 landscape, 11 single and 1 bottom-right. Tags continue
	 * across the groups, so they run from 7300 to 7326, the range removeRedLights clears. The
	 * first left light is at (35, 700) and each next one steps (+100, -56.5), so the fifth is at
	 * (435, 474).
	 */
	private void initRedLights() {
		
		// Left site
		ArrayList<CGPoint> items = new ArrayList<CGPoint>();
		int index = 0;
		for(int i = 0; i < 5; i++)
		{
			items.add(CGPoint.ccp(35 + 100*i, 700 - 56.5f*i));
		}
		for(int i = 0; i < 2; i++)
		{
			items.add(CGPoint.ccp(690 + 100*i, 335 - 56.5f*i));
		}
		
		items.add(CGPoint.ccp(1030, 141));
		
		for(index = 0; index < items.size(); index++)
		{
			// In the left group the list position doubles as the tag, so index ends at 8. The
			// groups after it continue numbering from there.
			this.addRedLight(IndicatorLight.LEFT_RED_LIGHT, items, index, index, new float[] { 1f, 1f, 0.5f });
		}
		
		//Right site
		items.clear();
		for(int i = 0; i < 2; i++)
		{
			items.add(CGPoint.ccp(1240 + 100*i, 107 + 56.5f*i));
		}
		for(int i = 0; i < 2; i++)
		{
			items.add(CGPoint.ccp(1610 + 100*i, 310 + 56.5f*i));
		}
		
		for(int i = 0; i < items.size(); i++)
		{
			this.addRedLight(IndicatorLight.RIGHT_RED_LIGHT, items, i, index++, new float[] { 1f, 1f, 0.5f });
		}
		
		//Landscape site
		items.clear();
		items.add(CGPoint.ccp(1905, 320));
		items.add(CGPoint.ccp(1770, 340));
		items.add(CGPoint.ccp(1770, 265));
		
		for(int i = 0; i < items.size(); i++)
		{
			this.addRedLight(IndicatorLight.LANDSCAPE_RED_LIGHT, items, i, index++, new float[] { 0.8f, 1f, 0.5f });
		}
		
		//Single site
		items.clear();
		items.add(CGPoint.ccp(454, 383));
		items.add(CGPoint.ccp(648, 493));
		items.add(CGPoint.ccp(533, 334));
		items.add(CGPoint.ccp(737, 446));
		
		items.add(CGPoint.ccp(1780, 201));
		items.add(CGPoint.ccp(1935, 390));
		
		items.add(CGPoint.ccp(1917, 417));
		items.add(CGPoint.ccp(1913, 265));
		
		items.add(CGPoint.ccp(2005, 192));
		items.add(CGPoint.ccp(1992, 135));
		items.add(CGPoint.ccp(1977, 207));

		for(int i = 0; i < items.size(); i++)
		{
			this.addRedLight(IndicatorLight.SINGLE_RED_LIGHT, items, i, index++, new float[] { 0.8f, 1f, 0.5f });
		}
		
		//right bottom site
		items.clear();
		items.add(CGPoint.ccp(1910, 350));
		this.addRedLight(IndicatorLight.RIGHT_BOTTOM_LIGHT, items, 0, index++, new float[] { 0.8f, 1f, 0.5f });
		
	}
	
	/**
	 * Each light is a static background sprite plus a blinking sprite under the same tag. interval
	 * holds the delay, fade-in and fade-out times in seconds.
	 */
	private void addRedLight(final IndicatorLight type, ArrayList<CGPoint> items,int index, int tag, float[] interval) {

		CGPoint p1 = items.get(index);

		switch (type) {
		case LEFT_RED_LIGHT:
			this.addLightSprite( p1, "building_left_red_light_bg.png", PLANET_RED_LIGHT + tag );
			this.addBlinkingLightSprite(p1,	"building_left_red_light.png", PLANET_RED_LIGHT	+ tag, interval);
			break;
	
		case RIGHT_RED_LIGHT:
			this.addLightSprite( p1, "building_right_red_light_bg.png",PLANET_RED_LIGHT + tag);
			this.addBlinkingLightSprite(p1,	"building_right_red_light.png",PLANET_RED_LIGHT + tag, interval);
			break;
	
		case LANDSCAPE_RED_LIGHT:
			this.addLightSprite( p1, "building_landscape_red_light_bg.png",PLANET_RED_LIGHT + tag);
			this.addBlinkingLightSprite(p1, "building_landscape_red_light.png",PLANET_RED_LIGHT + tag, interval);
			break;
	
		case SINGLE_RED_LIGHT:
			this.addLightSprite( p1, "building_single_red_light_bg.png",PLANET_RED_LIGHT + tag);
			this.addBlinkingLightSprite(p1, "building_single_red_light.png",PLANET_RED_LIGHT + tag, interval);
			break;
	
		case RIGHT_BOTTOM_LIGHT:
			this.addLightSprite(p1,	"building_right_bottom_red_light_bg.png",PLANET_RED_LIGHT + tag);
			this.addBlinkingLightSprite(p1, "building_right_bottom_red_light.png",PLANET_RED_LIGHT + tag, interval);
			break;

		default:
			break;
		}
	}
	
	// Add lightSprite
	private void addLightSprite(final CGPoint position,	final String imageName, final int tag) {
		final CCSprite sprite = CCSprite.sprite(imageName, true);
		sprite.setAnchorPoint(0.0f, 0.0f);
		sprite.setPosition(position);
		this.spriteSheet1.addChild(sprite, this.getMapChildCount(),tag);
	}
	
	// Add blinkyLightSprite
	private void addBlinkingLightSprite(final CGPoint position,	final String imageName, final int tag, final float[] array) {
		final CCSprite sprite = CCSprite.sprite(imageName, true);
		// One blink cycle lasts the sum of the three times: 2.5 seconds for {1, 1, 0.5} and 2.3
		// seconds for {0.8, 1, 0.5}.
		sprite.runAction(CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(array[0]),	 CCFadeIn.action(array[1]), CCFadeOut.action(array[2]))));
		sprite.setAnchorPoint(0.0f, 0.0f);
		sprite.setPosition(position);
		this.spriteSheet1.addChild(sprite, this.getMapChildCount(),tag);
	}
	
	// Remove light
	private void removeRedLights() {
		
		// A light and its blinking copy share a tag, so each pass removes one of them and a second
		// call removes the other.
		for (int i = 0; i < 27; ++i) {
			
			// A light and its blinking copy share the tag, so the tag is removed twice.
			this.spriteSheet1.removeChildByTag(i + PLANET_RED_LIGHT, true);
			this.spriteSheet1.removeChildByTag(i + PLANET_RED_LIGHT, true);
		}
	}
	
	/**
	 * Called through CCCallFuncN by name with the worker sprite. The worker's tag minus 7400 gives
	 * its sequence, whose current step's direction chooses where the drilling animation goes. The
	 * drill sprite's tag is the worker's tag plus 7400, which crystalWorkerMiningEndFunc uses to
	 * remove it.
	 */
	public void crystalWorkerMiningStartFunc(Object sender)
	{
		if(sender != null)
		{
			CCSprite sprite = (CCSprite) sender;
			
	        CCSprite mineWorker = CCSprite.sprite();
	        mineWorker.runAction(CCRepeatForever.action(CCAnimate.action(AnimationCache.getInstance().getAnimation("MiningAnimationName"), true)));

	        int id = sprite.getTag() - PLANET_BASE_MINING_OFFSET;
	        MiningManager manager = MiningManager.getInstance();
	        ArrayList sequence = (ArrayList) manager.getMoves().get(id);
	        int stepId = (Integer) manager.getProgress().get(id);
	        MiningMoveStep step = (MiningMoveStep) sequence.get(stepId);
	       
	        switch (step.getDirection()) 
	        {
	            case MINING_MOVE_T:
	            	mineWorker.setPosition(CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(30, -10.4f)));
	                break;
	            case MINING_MOVE_R:
	            	mineWorker.setPosition(CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(-1.6f, 23)));
	                break;
	            case MINING_MOVE_RT:
	            	mineWorker.setPosition(CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(0, 1.6f)));
	                break;
	            default:
	            	mineWorker.setPosition(CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(12.8f, -6.4f)));
	                break;
	        }

	        spriteSheet1.addChild(mineWorker, getMapChildCount() + 5, sprite.getTag()+PLANET_BASE_MINING_OFFSET);
		}
	}
	
	public void crystalWorkerMiningEndFunc(Object sender)
	{
		if(sender != null)
		{
			CCSprite sprite = (CCSprite) sender;
			
	        spriteSheet1.removeChildByTag(sprite.getTag() + PLANET_BASE_MINING_OFFSET, true);
		}
	}
	
	/**
	 * Advances the worker's sequence to the index stored in the current step's order. It then
	 * swaps the worker's frame to the image for that step's direction and reversal.
	 */
	public void crystalWorkerChangeFunc(Object sender)
	{
		if(sender != null)
		{
			CCSprite sprite = (CCSprite)sender;
			
		    int id = sprite.getTag() - PLANET_BASE_MINING_OFFSET;
	        
	        MiningManager manager = MiningManager.getInstance();
	        ArrayList sequence = (ArrayList)manager.getMoves().get(id);
	        MiningMoveStep step = (MiningMoveStep)sequence.get((Integer)manager.getProgress().get(id));
	        assert(step != null);

	        int nextStepId = step.getOrder();
	        manager.getProgress().put(id, nextStepId);
	        sprite.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(manager.getImageName(step.getDirection(), step.isReversed())));
		}
	}

	
	/**
	 * Starts one worker per two building levels, at least one and no more than the loaded
	 * sequences allow. Level 1 gives 1 worker, level 5 gives (4 / 2) + 1 = 3, and level 6 also
	 * gives 3. Each worker loops its sequence's actions forever.
	 */
	public void startCrystalMining(int buildingLevel)
	{
		MiningManager  manager = MiningManager.getInstance();
	    manager.reset();
	    manager.loadSequences();
	    int size = ((buildingLevel - 1) / 2) + 1;
	    int min = Math.min(manager.getSequenceCount(), Math.max(1, size));

	    CCSprite mineWorker = null;
	    ArrayList actions = new ArrayList();

	    for (int i = 1; i <= min; i++) 
	    {
	        mineWorker = null;
	        actions.clear();
	        
	        // A sequence's START step creates the worker, and later steps become actions run on
	        // it. A sequence with actions therefore needs a START step first.
	        ArrayList sequence = (ArrayList)manager.getSequences().get(i);
	        for (Object obj : sequence)//for from crystal mine sequence
	        {
	            MiningStep step = (MiningStep)obj;
	            switch (step.getAction()) 
	            {
	                case MINING_ACTION_START:
	                    mineWorker = CCSprite.sprite(manager.getImageName(step.getMove(), step.isFlipped()), true);
	                    mineWorker.setAnchorPoint(0, 0);
	                    mineWorker.setPosition(step.getPosition());
	                    // The tag i + 7400 lets the callbacks recover sequence i from the sprite.
	                    this.spriteSheet1.addChild(mineWorker, getMapChildCount() + 5, i + PLANET_BASE_MINING_OFFSET);
	                    break;
	                case MINING_ACTION_MOVE:
	                	actions.add(CCMoveTo.action(step.getSpeed(), step.getPosition()));
	                    break;
	                case MINING_ACTION_CHANGE:
	                	actions.add(CCCallFuncN.action(this, "crystalWorkerChangeFunc"));
	                    break;
	                case MINING_ACTION_END:
	                	actions.add(CCDelayTime.action(0.5f));
	                    break;
	                case MINING_ACTION_DRILLING:
	                	actions.add(CCCallFuncN.action(this, "crystalWorkerMiningStartFunc"));
	                	actions.add(CCDelayTime.action(2.0f));
	                    break;
	                case MINING_ACTION_DRILLING_END:
	                	actions.add(CCCallFuncN.action(this, "crystalWorkerMiningEndFunc"));
	                	break;
	                default:
	                    break;
	            }
	        }
	        
	        if (actions.size() > 0) {
	            mineWorker.runAction(CCRepeatForever.action(CCSequence.actionsWithArray(actions)));
	        }

	    }
	}
	
	/**
	 * For each sequence it removes the worker's drill sprite and then the worker. The sequence
	 * count is read before manager.reset clears it.
	 */
	private void removeMiningSprites()
	{
		 	MiningManager manager = MiningManager.getInstance();
		    for (int i = 1; i <= manager.getSequenceCount(); i++)
		    {
		    	CCSprite child = (CCSprite)spriteSheet1.getChildByTag(i + PLANET_BASE_MINING_OFFSET);
		        
		    	if(child != null)
		    	{
			    	CCSprite worker = child;
		        
		        	if (worker != null) 
		        	{
			            spriteSheet1.removeChildByTag(worker.getTag() + PLANET_BASE_MINING_OFFSET, true);
			            spriteSheet1.removeChild(worker, true);
		        	}
		    	}
		    }

		    manager.reset();
	}
	
	public void addShipYardProductingAnimation() {
		this.addBuildingAnimation(BuildingType.BT_SHIPYARD,CGPoint.ccp(-20.0f, -84.0f));
	}
	
	private void removeShipYardAnimation() {
		this.removeBuildingAnimation(BuildingType.BT_SHIPYARD);
	}
	
	public void addResearchLabAnimation() {
		this.addBuildingAnimation(BuildingType.BT_RESEARCH_LAB,	CGPoint.ccp(74.0f, -38.0f));
	}
	
	private void removeResearchLabAnimation() {
		this.removeBuildingAnimation(BuildingType.BT_RESEARCH_LAB);
	}
	
	/**
	 * Animates only the first built building of the type outside isBuildingInProgress, replacing any
	 * earlier animation on that anchor. It returns after that building even if its sprite is
	 * missing.
	 */
	private void addBuildingAnimation(final BuildingType buildingType,final CGPoint cgPoint) {
		for (final PlanetAnchorDef planetAnchorDef : (Collection<PlanetAnchorDef>) GameDataStore.getInstance().getPlanetDef(1).getPlanetAnchorDefs().values()) {
			final PlanetBuilding building = GameHelper.findBuildingByPosition(planetAnchorDef.getPlanetAnchorIndex(), this.planet);
			final boolean memberPosition = GameHelper.isBuildingInProgress(building);
			if (building != null 
					&& building.getBuildingLevel() != 0L 
					&& !memberPosition 
					&& building.getBuildingType().equals(buildingType)) {
				
				// The +1000 slot sprite only supplies the position. The animation itself lives in
				// spriteSheet3 under the base decor tag, replacing whatever was there.
				final CCNode child = this.mapNode.getChildByTag(planetAnchorDef.getPlanetAnchorIndex() + 1000);
				if (child != null) {
					final CCSprite sprite = BuildingEffects.createBuildingSprite(buildingType);
					final CCNode child2 = this.spriteSheet3.getChildByTag(PLANET_BASE_TAG_OFFSET + planetAnchorDef.getPlanetAnchorIndex());
					if (child2 != null) {
						this.spriteSheet3.removeChild(child2, true);
					}
					this.attachSpriteToNode(child, planetAnchorDef, sprite, cgPoint,PLANET_BASE_TAG_OFFSET, this.spriteSheet3);
					return;
				}
				return;
			}
		}
	}

	/**
	 * Removes the sheet 3 decor of the first anchor holding this type. Built, level-0 and
	 * in-progress buildings all match.
	 */
	private void removeBuildingAnimation(BuildingType buildingType) {
		for (final PlanetAnchorDef planetAnchorDef : (Collection<PlanetAnchorDef>) GameDataStore.getInstance().getPlanetDef(1).getPlanetAnchorDefs().values()) {
			final PlanetBuilding building = GameHelper.findBuildingByPosition(planetAnchorDef.getPlanetAnchorIndex(), planet);

			if (building != null && building.getBuildingType().equals(buildingType)) {
				this.spriteSheet3.removeChildByTag(PLANET_BASE_TAG_OFFSET + planetAnchorDef.getPlanetAnchorIndex(),	true);
				break;
			}
		}
	}
	
	private void startRadarWork()
	{
		assert(planet != null);

	    // Only the first radar center found is considered, and only a built one outside
	    // isBuildingInProgress changes status.
	    if (planet.isRadarAble())
	    {
	        for (final PlanetAnchorDef anchor : (Collection<PlanetAnchorDef>) GameDataStore.getInstance().getPlanetDef(1).getPlanetAnchorDefs().values())
	        {
	            PlanetBuilding building = GameHelper.findBuildingByPosition(anchor.getPlanetAnchorIndex(), planet);
	            if (building != null && building.getBuildingType().equals(BuildingType.BT_RADAR_CENTER))
	            {
	                if (building.getBuildingLevel() > 0 && !GameHelper.isBuildingInProgress(building))
	                {
	                    RadarLayer layer = RadarLayer.getInstance();
	                    layer.setSpriteSheet(spriteSheet2);
	                    layer.setMetrics(anchor);
	                    layer.setStatus(RadarStatus.RADAR_STATUS_START_WORK);
	                }
	                break;
	            }
	        }
	    }
	}

	/**
	 * Unlike startRadarWork, this does not check isRadarAble. The first radar found stops if it is
	 * built and not in progress.
	 */
	private void stopRadarWork()
	{
	    assert(planet != null);

	    for (final PlanetAnchorDef anchor : (Collection<PlanetAnchorDef>) GameDataStore.getInstance().getPlanetDef(1).getPlanetAnchorDefs().values())
	    {
	    	PlanetBuilding building = GameHelper.findBuildingByPosition(anchor.getPlanetAnchorIndex(), planet);
	        if (building != null && building.getBuildingType().equals(BuildingType.BT_RADAR_CENTER))
	        {
	            if (building.getBuildingLevel() > 0 && !GameHelper.isBuildingInProgress(building))
	            {
	                RadarLayer layer = RadarLayer.getInstance();
	                layer.setSpriteSheet(spriteSheet2);
	                layer.setMetrics(anchor);
	                layer.setStatus(RadarStatus.RADAR_STATUS_STOP_WORK);
	            }
	            break;
	        }
	    }
	    
	}
	
	/**
	 * The sprite goes to the parent's position plus the offset, anchored at its lower-left corner.
	 * A parent at (800, 600) with offset (-131, -84) places it at (669, 516).
	 */
	private void attachSpriteToNode(CCNode parent, PlanetAnchorDef planetAnchorDef, CCSprite sprite, CGPoint offset, int tag, CCSpriteSheet spriteSheet) {
		assert(sprite != null);
		sprite.setPosition(CGPoint.ccpAdd(parent.getPosition(), offset));
		sprite.setAnchorPoint(0, 0);
		sprite.setVertexZ(planetAnchorDef.getAnchorVertexZ());
		spriteSheet.addChild(sprite, this.getMapChildCount(), planetAnchorDef.getPlanetAnchorIndex() + tag);
	}
	
	/**
	 * Adds animated decor for a built, idle building. The metal mine and robotics factory get two
	 * sprites, under the base and second decor tags. The other listed types get one sprite under
	 * the base tag. These tags match clearSpritesForPlanet, so each refresh clears them.
	 */
	public void addBuildingDecor(CCSprite buildingSprite, PlanetAnchorDef planetAnchorDef, BuildingType buildingType)
	{	    	
		HashMap spriteMap;
		CCSprite sprite;

	    switch (buildingType) 
	    {
	    
		case BT_METAL_MINE:
			spriteMap = BuildingEffects.createBuildingSpriteMap(buildingType);
	    	assert(spriteMap != null);
	        CCSprite sprite10 = (CCSprite) spriteMap.get("metal_storage_light");
	        CCSprite sprite11 = (CCSprite) spriteMap.get("metal_storage_smoke");
	    	if (sprite10 != null) {
	    		this.attachSpriteToNode(buildingSprite, planetAnchorDef, sprite10, CGPoint.ccp(-125.0f, -119.0f), PLANET_BASE_TAG_OFFSET,	spriteSheet2);
			}
	    	
	    	if(sprite11 != null) {
	    		this.attachSpriteToNode(buildingSprite, planetAnchorDef, sprite11, CGPoint.ccp(-75.0f, 60.0f), PLANET_SECOND_DECOR_TAG_OFFSET,	spriteSheet2);
	    	}
			    
			break;
		case BT_DEUTERIUM_MINE:
			sprite = BuildingEffects.createBuildingSprite(buildingType);
	        if (sprite != null) {
	            attachSpriteToNode(buildingSprite, planetAnchorDef,	sprite, CGPoint.ccp(28.5f, 10.0f), PLANET_BASE_TAG_OFFSET,	spriteSheet1);
	        }
        	break;
	    case BT_SOLAR_PLANT:
	    	sprite = BuildingEffects.createBuildingSprite(buildingType);
	        if (sprite != null) {
	            attachSpriteToNode(buildingSprite, planetAnchorDef,	sprite, CGPoint.ccp(-110.00f, -90.00f), PLANET_BASE_TAG_OFFSET,	spriteSheet3);
	        }
	        break;
	    case BT_FUSION_REACTOR:
	    	sprite = BuildingEffects.createBuildingSprite(buildingType);
	        if (sprite != null) {
	            attachSpriteToNode(buildingSprite, planetAnchorDef,	sprite, CGPoint.ccp(-78.00f, -16.0f), PLANET_BASE_TAG_OFFSET,	spriteSheet1);
	        }
	        break;
	    case BT_METAL_STORAGE:
	    	sprite = BuildingEffects.createBuildingSprite(buildingType);
	        if (sprite != null) {
	            attachSpriteToNode(buildingSprite, planetAnchorDef,	sprite, CGPoint.ccp(-131.00f, -84.0f), PLANET_BASE_TAG_OFFSET,	spriteSheet2);
	        }
	        break;
	    case BT_DEUTERIUM_STORAGE:
	    	sprite = BuildingEffects.createBuildingSprite(buildingType);
	        if (sprite != null) {
	            attachSpriteToNode(buildingSprite, planetAnchorDef,	sprite, CGPoint.ccp(-129.50f, -80.0f), PLANET_BASE_TAG_OFFSET,	spriteSheet1);
	        }
	        
	        break;
	    case BT_ROBOTICS_FACTORY: {
	    	
			spriteMap = BuildingEffects.createBuildingSpriteMap(buildingType);
	    	assert(spriteMap != null);
	        CCSprite spr1 = (CCSprite) spriteMap.get("robotics_hand");
	        CCSprite spr2 = (CCSprite) spriteMap.get("robotics_roller");
	    	if (spr1 != null) {
	    		this.attachSpriteToNode(buildingSprite, planetAnchorDef, spr1, CGPoint.ccp(-112.0f, -58.0f), PLANET_BASE_TAG_OFFSET,	spriteSheet3);
			}
	    	
	    	if(spr2 != null) {
	    		this.attachSpriteToNode(buildingSprite, planetAnchorDef, spr2, CGPoint.ccp(25.4f, 6.0f), PLANET_SECOND_DECOR_TAG_OFFSET,	spriteSheet3);
	    	}
	        break; 
	    	}
	    default:
	        break;
	    }
	}


	
	/**
	 * Icon tags match the numbers passed when each TaskIconLayer was created. Tag 1 also sends
	 * message 610 before opening novice tasks, tag 2 passes the latest news id, and tag 3 opens
	 * the fleet screen on its route tab.
	 */
	@Override
	public void onIconTapped(int iconTag) {
		Intent it = null;
		switch (iconTag) {
		case 1:
			PlanetActivity.instance.uiHandler.sendEmptyMessage(610);
			it = new Intent(PlanetActivity.instance, MainNoviceTaskActivity.class);
			break;
		case 2:
			it = new Intent(PlanetActivity.instance, NewsActivity.class);
			it.putExtra("news_id", player.getLatestNewsId());
			break;
		case 3:
			it = new Intent(PlanetActivity.instance, FleetsSwitchActivity.class);
			it.putExtra("fleetsSwitch", "route_tab");
			break;
		case 4:
			it = new Intent(PlanetActivity.instance, GiftsActivity.class);
			break;
		default:
			break;
		}

		if (it != null) {
			PlanetActivity.instance.startActivity(it);
		}
	}
	/**
	 * Reply to the fetch started by refreshAll or onIndex. It clears the loading state and
	 * radarEnable, so the next refreshAll does not fetch again.
	 */
	@Override
	public void onItem(Planet planet) {
		GameHelper.dismissLoading();
		this.m_bLoading = false;
		this.radarEnable = false;
	}
	@Override
	public void onIndex(int i) {
		// Requests the planet again with this layer as listener, so onItem runs once more when the
		// reply arrives.
		RequestManager.getInstance().sendFetchPlanet(this.planet, this);
	}
}
