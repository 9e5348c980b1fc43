/*
 * Holds the shared game-wide state: the active account, the current planet scene, a server clock
 * offset and the sound engine. It also builds the looping building animations drawn on a planet.
 * The singleton is created lazily and loads sound preferences in the background. preloadAnimations
 * must run first, filling AnimationCache with frame animations. The two static factories then read
 * those animations by name. Their show and hide steps call back into the singleton by method name.
 * release hands the account to GEApplication and drops the singleton so a fresh one can be built.
 */
package com.rentevo.galaxyempire.google.database;

import android.widget.ImageButton;

import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.MemberInfo;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Quest;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.radar.AnimationCache;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.sound.SoundEngine;

public class BuildingEffects
{
	/**
	 * Created by getInstance and cleared by release; the next getInstance after a release builds a
	 * new object that reads the sound preferences again.
	 */
	private static BuildingEffects instance;

	private Quest currentQuest;
	private Account gameContext;
	private Planet activeScene;
	private Server server = null;

	private SoundEngine soundEngine = null;

	/**
	 * Seconds added to the local clock by getServerTime; only changed through setTimeOffset.
	 */
	private double timeOffset;
	private double elapsedTime;
	private ArrayList pendingEvents = null;
	/**
	 * Created empty in initialize; getEvents hands out this same list, and release clears it and
	 * then drops it.
	 */
	private ArrayList events;

	public boolean enabled = true;
	private boolean initialized = false;

	private MemberInfo dataStore = null;

	public int mode = 0;

	public ImageButton actionButton = null;

	private BuildingEffects()
	{
		initialize();
	}

	/**
	 * The outer test skips the lock once the object exists. The inner test stops two threads that
	 * both saw null from each building one.
	 */
	public static BuildingEffects getInstance()
	{
		if (instance == null)
		{
			synchronized (BuildingEffects.class)
			{
				if (instance == null)
				{
					instance = new BuildingEffects();
				}
			}
		}
		return instance;
	}

	/**
	 * The sound engine is fetched before initData is scheduled, because initData writes the music
	 * and effect switches on it. initData is named here only as a string, so renaming it would not
	 * be caught by the compiler.
	 */
	private void initialize()
	{
		soundEngine = SoundEngine.sharedEngine();

		events = new ArrayList();

		MethodInvoker.invokeInBackground(this, "initData");
	}

	/**
	 * GameHelper.initDefaultPrefs runs before the reads. music_on and sound_effect_on fall back to
	 * true when the key is absent.
	 */
	public void initData()
	{
		GameHelper.initDefaultPrefs();
		soundEngine.setMusicOn(GameHelper.getPrefs().getBoolean("music_on", true));
		soundEngine.setSoundOn(GameHelper.getPrefs().getBoolean("sound_effect_on", true));
	}

	/**
	 * Does nothing when no instance exists. Otherwise it passes the current account to
	 * GEApplication.sharedGame before dropping it and stops the active scene's refresh timer. It
	 * then empties and drops the event list, purges the shared sound engine and finally clears the
	 * singleton.
	 */
	public static void release()
	{
		if (instance != null)
		{
			GEApplication.sharedGame = instance.gameContext;

			instance.gameContext = null;

			if (instance.activeScene != null)
			{
				instance.activeScene.stopRefreshTimer();
				instance.activeScene = null;
			}

			instance.pendingEvents = null;
			instance.server = null;

			instance.events.clear();
			instance.events = null;

			SoundEngine.purgeSharedEngine();

			instance = null;
		}
	}

	public Account getGameContext()
	{
		return this.gameContext;
	}

	/**
	 * Keeps GEApplication.sharedGame and this field pointing at the same account.
	 */
	public void setGameContext(Account theGameContext)
	{
		GEApplication.sharedGame = theGameContext;
		this.gameContext = theGameContext;
	}

	/**
	 * Reads through the game context, not the field written by setServer. Requires
	 * setGameContext first, as do getGameState and getMainPlanet.
	 */
	public Server getServer()
	{
		return this.gameContext.getServer();
	}

	public Planet getActiveScene()
	{
		return this.activeScene;
	}

	public PlayerInfo getGameState()
	{
		return this.gameContext.getEmpire();
	}

	public Planet getMainPlanet()
	{
		return this.gameContext.getEmpire().getMainPlanet();
	}

	public void setActiveScene(Planet anActiveScene)
	{
		this.activeScene = anActiveScene;
	}

	public double getTimeOffset()
	{
		return this.timeOffset;
	}

	public void setTimeOffset(double aTimeOffset)
	{
		this.timeOffset = aTimeOffset;
	}

	public void setElapsedTime(double elapsedTime)
	{
		this.elapsedTime = elapsedTime;
	}

	/**
	 * currentTimeMillis() / 1000 is long division, so fractional seconds are dropped before the
	 * value becomes a double. For example, 12,999 ms gives 12, and with an offset of 3.5 the
	 * result is 15.5.
	 */
	public double getServerTime()
	{
		double now = System.currentTimeMillis() / 1000;

		return (now + this.timeOffset);
	}

	public ArrayList getEvents()
	{
		return this.events;
	}

	public void setCurrentQuest(Quest theQuest)
	{
		this.currentQuest = theQuest;
	}

	public ArrayList getPendingEvents()
	{
		return this.pendingEvents;
	}

	public void setPendingEvents(ArrayList thePendingEvents)
	{
		this.pendingEvents = thePendingEvents;
	}

	public void setServer(Server aServer)
	{
		this.server = aServer;
	}

	public SoundEngine getSoundEngine()
	{
		return soundEngine;
	}

	/**
	 * Registers nine frame animations in AnimationCache under the names the sprite factories below
	 * look up, so it must run before they build an animated sprite. Cycle length is frames times
	 * frame time: solar plant 10 × 0.05 = 0.5 s, deuterium mine 41 × 0.1 = 4.1 s.
	 */
	public void preloadAnimations()
	{
		this.createAnimation(41, "deuterium_mine_ainimation2_%d.png", "AADeuteriumMineAnimationName", 0.1f);
		this.createAnimation(7, "fusion_reactor_light_%d.png", "AAFusionReactorAnimationName", 0.15f);
		this.createAnimation(24, "metal_mine_animation_%d.png", "AAMetalMineAnimationName", 0.15f);
		this.createAnimation(27, "robotics_factory_animation_%d.png", "AARobFactoryAnimationName", 0.15f);
		this.createAnimation(3, "robotics_factory_animation2_%d.png", "AARobFactoryAnimationName2", 0.3f);
		this.createAnimation(10, "solar_plant_animation_%d.png", "AASolarPlantAnimationName", 0.05f);
		this.createAnimation(7, "radar_run_%d.png", "AARadarRotateAnimationName", 0.2f);
		this.createAnimation(21, "radar_open_%d.png", "AARadarTurnOffAnimationName", 0.05f);
		this.createAnimation(3, "mining_spark_%d.png", "MiningAnimationName", 0.15f);
	}

	/**
	 * Frames are numbered from 1 through frameCount inclusive and fetched from the shared sprite
	 * frame cache. For example, radar_run_%d.png with 7 frames asks for radar_run_1.png to
	 * radar_run_7.png, so those frames must already be registered there. The finished animation is
	 * stored in AnimationCache under animationName.
	 */
	private void createAnimation(int frameCount, String fileFormat, String animationName, float frameTime)
	{
		ArrayList<CCSpriteFrame> airplaneAnim = new ArrayList<CCSpriteFrame>();

		for (int i = 1; i <= frameCount; i++)
		{
			String frameName = String.format(fileFormat, i);
			airplaneAnim.add(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(frameName));
		}

		CCAnimation animation = CCAnimation.animation(animationName, frameTime, airplaneAnim);
		AnimationCache.getInstance().addAnimation(animation, animationName);
	}

	/**
	 * Builds one sprite whose endless action depends on the building type; a type with no case
	 * here returns null. The animated cases read AnimationCache, so preloadAnimations must have
	 * run. The show and hide cases use the static instance as callback target, so getInstance must
	 * have created it.
	 */
	public static CCSprite createBuildingSprite(BuildingType aBuildingType)
	{
		CCSprite sprite = null;

		switch (aBuildingType)
		{
		case BT_SOLAR_PLANT:
		{
			sprite = CCSprite.sprite();

			CCAnimate animate = CCAnimate.action(AnimationCache.getInstance().getAnimation("AASolarPlantAnimationName"),
					true);

			// Each loop plays the 0.5 s solar animation, hides the sprite, waits 6 s, then shows
			// it again, about 6.5 s per loop.
			sprite.runAction(CCRepeatForever.action(CCSequence.actions(animate, CCCallFuncN.action(instance,
					"nodeHideFun"), CCDelayTime.action(6.0f), CCCallFuncN.action(instance, "nodeShowFun"))));
		}
			break;
		case BT_METAL_STORAGE:
		{
			sprite = CCSprite.sprite("metal_storage_light.png", true);

			// Loop of 0.3 s fade in, 0.5 s hold, 0.3 s fade out and 1.0 s dark, 2.1 s in all. The
			// deuterium storage below differs only by 3.0 s dark, giving 4.1 s.
			sprite.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.3f), CCDelayTime
					.action(0.5f), CCFadeOut.action(0.3f), CCDelayTime.action(1.0f))));
		}
			break;
		case BT_DEUTERIUM_STORAGE:
		{
			sprite = CCSprite.sprite("deuterium_storage_light.png", true);

			sprite.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.3f), CCDelayTime
					.action(0.5f), CCFadeOut.action(0.3f), CCDelayTime.action(3.0f))));
		}
			break;
		case BT_SHIPYARD:
		{
			sprite = CCSprite.sprite("shipyard_light.png", true);

			// Blinks by toggling visibility instead of fading: shown for 1.5 s, hidden for 1.0 s,
			// a 2.5 s loop.
			sprite.runAction(CCRepeatForever.action(CCSequence.actions(CCCallFuncN.action(instance, "nodeShowFun"),
					CCDelayTime.action(1.5f), CCCallFuncN.action(instance, "nodeHideFun"), CCDelayTime.action(1.0f))));
		}
			break;
		case BT_FUSION_REACTOR:
		{
			sprite = CCSprite.sprite();

			CCAnimate animate = CCAnimate.action(AnimationCache.getInstance().getAnimation("AAFusionReactorAnimationName"),
					true);

			sprite.runAction(CCRepeatForever.action(animate));
		}
			break;
		case BT_DEUTERIUM_MINE:
		{
			sprite = CCSprite.sprite();

			CCAnimate animate = CCAnimate.action(AnimationCache.getInstance().getAnimation("AADeuteriumMineAnimationName"),
					true);

			sprite.runAction(CCRepeatForever.action(animate));
		}
			break;
		case BT_RESEARCH_LAB:
		{
			sprite = CCSprite.sprite("research_lab_animation.png", true);

			// Fade in, hold, fade out and pause add up to a 1.0 s loop.
			sprite.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.3f), CCDelayTime
					.action(0.2f), CCFadeOut.action(0.3f), CCDelayTime.action(0.2f))));
		}
			break;
		default:
			break;
		}

		return sprite;
	}

	/**
	 * Called through CCCallFuncN, which passes the node running the action as sender and names
	 * this method by string. Its name and public signature must therefore stay as they are. A null
	 * sender is ignored.
	 */
	public void nodeShowFun(Object sender)
	{
		if (sender != null)
		{
			CCNode node = (CCNode) sender;

			node.setVisible(true);
		}
	}

	/**
	 * Counterpart of nodeShowFun, with the same calling rules, hiding instead of showing.
	 */
	public void nodeHideFun(Object sender)
	{
		if (sender != null)
		{
			CCNode node = (CCNode) sender;

			node.setVisible(false);
		}
	}

	/**
	 * For buildings drawn from two animated layers: the returned map holds two sprites under fixed
	 * keys, and any other type gets null. Metal mine pairs the 24-frame loop (24 × 0.15 = 3.6 s)
	 * with a light on a 2.3 s fade cycle. Robotics factory pairs the 27-frame loop (4.05 s) with
	 * the 3-frame loop (0.9 s).
	 */
	public static HashMap createBuildingSpriteMap(BuildingType aBuildingType)
	{
		HashMap spriteMap = null;

		switch (aBuildingType)
		{
		case BT_METAL_MINE:
		{
			CCSprite metal_mine_animation = CCSprite.sprite();

			CCAnimate metal_mine_animationAction = CCAnimate.action(
					AnimationCache.getInstance().getAnimation("AAMetalMineAnimationName"), true);

			metal_mine_animation
					.runAction(CCRepeatForever.action(CCSequence.actions(metal_mine_animationAction)));

			CCSprite metal_storage_light = CCSprite.sprite("metal_mine_animation2.png", true);

			metal_storage_light
					.runAction(CCRepeatForever.action(CCSequence.actions(CCFadeIn.action(0.5f), CCDelayTime.action(0.3f),
							CCFadeOut.action(0.5f), CCDelayTime.action(1.0f))));

			spriteMap = new HashMap();

			spriteMap.put("metal_storage_light", metal_storage_light);
			spriteMap.put("metal_storage_smoke", metal_mine_animation);
		}
			break;
		case BT_ROBOTICS_FACTORY:
		{
			CCSprite robatics_hand_animation = CCSprite.sprite();

			CCAnimate robatics_hand_animationAction = CCAnimate.action(AnimationCache.getInstance().getAnimation(
					"AARobFactoryAnimationName"), true);

			robatics_hand_animation.runAction(CCRepeatForever.action(CCSequence
					.actions(robatics_hand_animationAction)));

			CCSprite robotics_roller_animation = CCSprite.sprite();

			CCAnimate robotics_roller_animationAction = CCAnimate.action(AnimationCache.getInstance().getAnimation(
					"AARobFactoryAnimationName2"), true);

			robotics_roller_animation.runAction(CCRepeatForever.action(CCSequence
					.actions(robotics_roller_animationAction)));

			spriteMap = new HashMap();

			spriteMap.put("robotics_hand", robatics_hand_animation);
			spriteMap.put("robotics_roller", robotics_roller_animation);
		}
			break;
		default:
			break;
		}

		return spriteMap;
	}
}
