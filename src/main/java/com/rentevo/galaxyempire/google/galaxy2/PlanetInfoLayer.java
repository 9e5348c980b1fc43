/*
 * Shows a popup panel for the planet picked in the galaxy view and builds one of several layouts
 * for it. An empty slot at position 16 gets an explore button, an unowned planet a colonize
 * button, and an occupied planet either own-planet buttons (transport, deploy, enter) or
 * foreign-planet buttons (message, probe or transport, attack). A target above position 16 gets a
 * pirate view with a countdown. setPlanet and setPirateTarget are the entry points: they remove
 * the nodes of the other layouts, then build the current one, reusing any node field that is still
 * non-null. Label positions that depend on measured label sizes are applied later, by method name,
 * through MethodInvoker.invokeOnGlThread. ccTouchesEnded hit-tests the button sprites and forwards
 * taps to a PlanetActionHandler, while draw can link a touched point to the panel's corners.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.TaggedLabelNode;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceCheckResult;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * Child positions use the panel centre as the origin, so x runs from -width/2 to width/2 and y
 * from -height/2 to height/2, matching bounds and the corner lines in draw. Button sprites live in
 * spriteSheet, but labels are direct children of the layer, so each removal must use the matching
 * parent.
 */
public class PlanetInfoLayer extends CCLayer {
	private TaggedLabelNode headerLabel;
	private TaggedLabelNode firstCaptionLabel;
	private TaggedLabelNode firstValueLabel;
	private TaggedLabelNode secondCaptionLabel;
	private TaggedLabelNode secondValueLabel;
	private TaggedLabelNode thirdCaptionLabel;
	private TaggedLabelNode thirdValueLabel;
	private CCSpriteSheet spriteSheet;
	private CCSprite colonySprite;
	private TaggedLabelNode colonyLabel;
	private CCSprite exploreSprite;
	private TaggedLabelNode exploreLabel;
	private CCSprite transportButtonSprite;
	private CCSprite deployButtonSprite;
	private CCSprite enterButtonSprite;
	private CCSprite recoverButtonSprite;
	private TaggedLabelNode transportButtonLabel;
	private TaggedLabelNode deployButtonLabel;
	private TaggedLabelNode enterButtonLabel;
	private TaggedLabelNode recoverButtonLabel;
	private CCSprite probeButtonSprite;
	private CCSprite attackButtonSprite;
	private CCSprite messageButtonSprite;
	private TaggedLabelNode probeButtonLabel;
	private TaggedLabelNode messageButtonLabel;
	private TaggedLabelNode attackButtonLabel;
	private CCSprite planetInfoSprite;
	private TaggedLabelNode pirateTimeLabel;
	private TaggedLabelNode pirateTitleLabel;
	private TaggedLabelNode pirateLevelLabel;
	private TaggedLabelNode pirateStatusLabel;
	private Planet selectedPlanet;
	/**
	 * Panel rectangle centred on the origin. ccTouchesEnded rejects any tap outside it before
	 * testing individual buttons.
	 */
	private CGRect bounds;
	/**
	 * Node-space location of the latest ccTouchesBegan while touches are enabled. It stays null
	 * until then, and ccTouchesMoved does nothing while it is null.
	 */
	private CGPoint touchStart;
	/**
	 * Origin of the four corner lines in draw, in node space. Only setTouchPoint writes it, and
	 * draw ignores it until hasTouchPoint is true.
	 */
	private CGPoint touchPoint;
	private boolean hasTouchPoint = false;
	/**
	 * Picks the background frame in setRedTheme and the line colour in draw.
	 */
	private boolean redTheme = false;
	/**
	 * Result of the most recent ccTouchesEnded, exposed through isTouchHandled because every touch
	 * callback returns false.
	 */
	private boolean touchHandled = false;
	/**
	 * Height of the band that button sprites are centred in vertically. For example, a sprite 30
	 * high sits (34 - 30) / 2 = 2 above the row's baseY.
	 */
	private float buttonRowBaseY = 34.0F;
	/**
	 * Kept equal to the visibility flag by setVisible, so all three touch handlers ignore input
	 * while the panel is hidden.
	 */
	private boolean touchEnabled = true;
	/**
	 * Set in ccTouchesMoved once a horizontal drag passes 10 pixels. ccTouchesEnded then treats
	 * the gesture as a drag rather than a tap.
	 */
	private boolean touchMoved = false;
	private PlanetActionHandler actionListener;
	private InputMethodManager inputMethodManager;
	/**
	 * Base sizes for label fonts. Headers use labelFontSize times 1.2, giving 31.2 for the value
	 * 26.
	 */
	private static int labelFontSize = 26;
	private static int smallLabelFontSize = 20;
	/**
	 * Shadow offsets passed to TaggedLabelNode: the larger labels use the diagonal one, and the
	 * button labels use the straight-down one.
	 */
	private static final CGPoint labelShadowOffset = CGPoint.ccp(-2.0F, -2.0F);
	private static final CGPoint smallLabelShadowOffset = CGPoint.ccp(0.0F, -2.0F);
	private static final ccColor3B skyBlueColor = ccColor3B.ccc3(153, 200, 253);
	private static final ccColor3B deepBlueColor = ccColor3B.ccc3(7, 47, 114);
	private static final ccColor3B redColor = ccColor3B.ccc3(226, 24, 24);
	private static final ccColor3B navyShadowColor = ccColor3B.ccc3(6, 31, 75);
	private static final ccColor3B greenColor = ccColor3B.ccc3(42, 234, 65);
	private static final ccColor3B greenShadowColor = ccColor3B.ccc3(6, 31, 75);
	private static final ccColor3B blueColor = ccColor3B.ccc3(49, 150, 250);
	private static final ccColor3B blueShadowColor = ccColor3B.ccc3(6, 31, 75);
	private static final ccColor3B yellowColor = ccColor3B.ccc3(253, 201, 53);
	private static final ccColor3B yellowShadowColor = ccColor3B.ccc3(6, 31, 75);
	private static final ccColor3B whiteColor = ccColor3B.ccc3(249, 243, 243);
	private static final ccColor3B whiteShadowColor = ccColor3B.ccc3(6, 31, 75);
	private static final ccColor3B paleWhiteColor = ccColor3B.ccc3(241, 248, 255);
	private static final ccColor3B paleWhiteShadowColor = ccColor3B.ccc3(6, 31, 75);

	/**
	 * Construction order matters. The content size is copied from the background sprite before
	 * bounds and layoutCaptions read it, and both would see an empty size if the order were
	 * swapped.
	 */
	private PlanetInfoLayer() {
		this.setIsTouchEnabled(true);
		this.touchPoint = CGPoint.zero();
		// The sprite sheet is the parent for every button sprite and overlay added later, so they
		// are all drawn from this one texture.
		this.spriteSheet = CCSpriteSheet.spriteSheet("planet_sprites/planet_sprites_1.png");
		this.addChild(this.spriteSheet);
		this.planetInfoSprite = CCSprite.sprite("Galaxy_Planet_Info.png", true);
		this.spriteSheet.addChild(this.planetInfoSprite);
		// The layer takes its width and height from the panel image, and every layout calculation
		// below scales from these two numbers.
		this.setContentSize(this.planetInfoSprite.getContentSize());
		this.setAnchorPoint(0.0F, 0.0F);
		this.bounds = CGRect.make((-this.getContentSize().width/2.0F), -this.getContentSize().height/2.0F,
				this.getContentSize().width, this.getContentSize().height);
		this.firstCaptionLabel = this.createCaptionLabel(R.string.planet_info_position);
		// The second argument is the z order; passing getChildCount stacks each new node above
		// those already present. The third argument is the node's tag.
		this.addChild(this.firstCaptionLabel, this.getChildCount(), 201);
		this.secondCaptionLabel = this.createCaptionLabel(R.string.planet_info_player);
		this.addChild(this.secondCaptionLabel, this.getChildCount(), 202);
		this.thirdCaptionLabel = this.createCaptionLabel(R.string.planet_info_alliance);
		this.addChild(this.thirdCaptionLabel, this.getChildCount(), 203);
		this.layoutCaptions();
		this.actionListener = new PlanetActionHandler();
		// Kept so that each touch start can hide the soft keyboard.
		this.inputMethodManager = (InputMethodManager)GameHelper.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * The constructor is private, so this factory is the only way to build the panel.
	 */
	public static PlanetInfoLayer create() {
		return new PlanetInfoLayer();
	}

	/**
	 * Puts the three captions in one column, one sixth of the height apart, with the first a
	 * quarter of the height above the centre. For a 400 by 240 panel: captionX = 50 - 200 = -150,
	 * topRowY = 240 - 60 = 180, and the three y values are 60, 20 and -20.
	 */
	private void layoutCaptions() {
		float firstColumnCenter = this.getContentSize().width / 8.0F;
		float topRowHeight = this.getContentSize().height / 4.0F;
		float rowSpacing = this.getContentSize().height / 6.0F;
		float topRowY = this.getContentSize().height - topRowHeight;
		float captionX = firstColumnCenter - this.getContentSize().width / 2.0F;
		float firstCaptionY = topRowY - this.getContentSize().height / 2.0F;
		this.firstCaptionLabel.setPosition(captionX, firstCaptionY);
		float secondCaptionY = firstCaptionY - rowSpacing;
		this.secondCaptionLabel.setPosition(captionX, secondCaptionY);
		float thirdCaptionY = secondCaptionY - rowSpacing;
		this.thirdCaptionLabel.setPosition(captionX, thirdCaptionY);
	}

	/**
	 * Lays out the button row for a planet owned by someone else. Slot 0 holds message, slot 1
	 * holds probe (or transport for an ally), slot 2 holds attack, and slot 3 holds recover, which
	 * appears only when isFleetPresent is true. For a width of 400, four slots give spacing (400 -
	 * 18) / 4 = 95.5 and startX -191; three slots give (400 - 28) / 3 = 124 and startX -186.
	 */
	private void layoutOwnerButtons(boolean isFleetPresent) {
		float horizontalMargin;
		float buttonSpacing;
		if(isFleetPresent) {
			horizontalMargin = 9.0F;
			buttonSpacing = (this.getContentSize().width - 2.0F * horizontalMargin) / 4.0F;
		} else {
			horizontalMargin = 14.0F;
			buttonSpacing = (this.getContentSize().width - 2.0F * horizontalMargin) / 3.0F;
		}

		float startX = horizontalMargin - this.getContentSize().width / 2.0F;
		// For a height of 240 this is -(120 - 50) = -70, the bottom of the button band, 50 above
		// the panel's lower edge.
		float baseY = 0.0F - (this.getContentSize().height / 2.0F - 50.0F);
		// Sprites are created only when their field is null. A repeat call for another planet only
		// moves them, so any image change must go through a remove method that nulls the field.
		if(this.messageButtonSprite == null) {
			this.messageButtonSprite = CCSprite.sprite("Galaxy_Message_Button.png", true);
			this.messageButtonSprite.setTag(162);
			this.spriteSheet.addChild(this.messageButtonSprite);
		}

		this.layoutButton(this.messageButtonSprite, startX, baseY, buttonSpacing, 0);
		boolean allyPlanet = this.isAllyPlanet();
		// Probe and transport share slot 1, and only one is kept. The other is removed and nulled
		// so isTouchingSprite skips it and it cannot receive taps.
		if(!allyPlanet) {
			this.spriteSheet.removeChild(this.transportButtonSprite, true);
			this.transportButtonSprite = null;
			if(this.probeButtonSprite == null) {
				this.probeButtonSprite = CCSprite.sprite("Galaxy_Probe_Button.png", true);
				this.probeButtonSprite.setTag(164);
				this.spriteSheet.addChild(this.probeButtonSprite);
			}

			this.layoutButton(this.probeButtonSprite, startX, baseY, buttonSpacing, 1);
		} else {
			this.spriteSheet.removeChild(this.probeButtonSprite, true);
			this.probeButtonSprite = null;
			if(this.transportButtonSprite == null) {
				this.transportButtonSprite = CCSprite.sprite("Galaxy_Transport_Button.png", true);
				this.transportButtonSprite.setTag(174);
				this.spriteSheet.addChild(this.transportButtonSprite);
			}

			this.layoutButton(this.transportButtonSprite, startX, baseY, buttonSpacing, 1);
		}

		if(this.attackButtonSprite == null) {
			this.attackButtonSprite = CCSprite.sprite("Galaxy_Acctack_Button.png", true);
			this.attackButtonSprite.setTag(166);
			this.spriteSheet.addChild(this.attackButtonSprite);
		}

		this.layoutButton(this.attackButtonSprite, startX, baseY, buttonSpacing, 2);
		// overlay marking the attack button as unavailable
		this.spriteSheet.removeChildByTag(300, true);
		// Tag 300 is removed just before this test on every call, so there is never more than one
		// overlay. The overlay is added again whenever the attack check is not AT_SAME or the
		// planet belongs to the player's alliance.
		if(!this.isAttackStateSame() || allyPlanet) {
			CCSprite disabledSprite = CCSprite.sprite("Galaxy_Button_Disable.png", true);
			disabledSprite.setTag(300);
			this.spriteSheet.addChild(disabledSprite);
			this.alignRightOf(disabledSprite, this.attackButtonSprite);
		}

		if(isFleetPresent) {
			if(this.recoverButtonSprite == null) {
				this.recoverButtonSprite = CCSprite.sprite("Galaxy_Recover_Button.png", true);
				this.recoverButtonSprite.setTag(170);
				this.spriteSheet.addChild(this.recoverButtonSprite);
			}

			this.layoutButton(this.recoverButtonSprite, startX, baseY, buttonSpacing, 3);
		} else {
			this.spriteSheet.removeChild(this.recoverButtonSprite, true);
		}

		// Button labels sit 17 below the bottom of the button band.
		float labelY = baseY - 17.0F;
		if(this.messageButtonLabel == null) {
			this.messageButtonLabel = this.createButtonLabel(R.string.planet_info_message);
			this.addChild(this.messageButtonLabel, this.getChildCount(), 163);
		}

		// Called by name through MethodInvoker, so renaming setLabelPosition or changing its
		// parameters is not caught at compile time. The Object[] holds boxed Float and Integer
		// values to match the signature.
		MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.messageButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(0)}));
		if(!allyPlanet) {
			this.removeChild(this.transportButtonLabel, true);
			this.transportButtonLabel = null;
			if(this.probeButtonLabel == null) {
				this.probeButtonLabel = this.createButtonLabel(R.string.planet_info_spy);
				this.addChild(this.probeButtonLabel, this.getChildCount(), 165);
			}

			// Each label call is queued on the GL thread with the same slot index as its sprite,
			// so the label is centred under that sprite.
			MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.probeButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(1)}));
		} else {
			this.removeChild(this.probeButtonLabel, true);
			this.probeButtonLabel = null;
			if(this.transportButtonLabel == null) {
				this.transportButtonLabel = this.createButtonLabel(R.string.planet_info_transport);
				this.addChild(this.transportButtonLabel, this.getChildCount(), 175);
			}

			MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.transportButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(1)}));
		}

		if(this.attackButtonLabel == null) {
			this.attackButtonLabel = this.createButtonLabel(R.string.planet_info_attack);
			this.addChild(this.attackButtonLabel, this.getChildCount(), 167);
		}

		MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.attackButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(2)}));
		if(isFleetPresent) {
			if(this.recoverButtonLabel == null) {
				this.recoverButtonLabel = this.createButtonLabel(R.string.planet_info_recycle);
				this.addChild(this.recoverButtonLabel, this.getChildCount(), 171);
				// The recover label is positioned only when it is first created, so an existing
				// one keeps the position from the call that created it.
				MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.recoverButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(3)}));
			}
		} else {
			this.removeChild(this.recoverButtonLabel, true);
			this.recoverButtonLabel = null;
		}

	}

	/**
	 * Removes every node that layoutOwnerButtons can create, including the tag 300 overlay, and
	 * nulls the fields so a later layout recreates them and hit tests skip them. The transport
	 * sprite and label are left to removeTransportButtons, even though layoutOwnerButtons can
	 * create them.
	 */
	private void removeOwnerButtons() {
		this.spriteSheet.removeChild(this.messageButtonSprite, true);
		this.messageButtonSprite = null;
		this.removeChild(this.messageButtonLabel, true);
		this.messageButtonLabel = null;
		this.spriteSheet.removeChild(this.probeButtonSprite, true);
		this.probeButtonSprite = null;
		this.removeChild(this.probeButtonLabel, true);
		this.probeButtonLabel = null;
		this.spriteSheet.removeChild(this.attackButtonSprite, true);
		this.attackButtonSprite = null;
		this.spriteSheet.removeChildByTag(300, true);
		this.removeChild(this.attackButtonLabel, true);
		this.attackButtonLabel = null;
		this.spriteSheet.removeChild(this.recoverButtonSprite, true);
		this.recoverButtonSprite = null;
		this.removeChild(this.recoverButtonLabel, true);
		this.recoverButtonLabel = null;
	}

	/**
	 * Lays out the button row for the player's own planet. Slot 0 holds transport, slot 1 deploy,
	 * slot 2 enter, and slot 3 recover when isFleetPresent is true. The spacing and origin follow
	 * the same arithmetic as layoutOwnerButtons.
	 */
	private void layoutTransportButtons(boolean isFleetPresent) {
		float horizontalMargin;
		float buttonSpacing;
		if(isFleetPresent) {
			horizontalMargin = 9.0F;
			buttonSpacing = (this.getContentSize().width - 2.0F * horizontalMargin) / 4.0F;
		} else {
			horizontalMargin = 14.0F;
			buttonSpacing = (this.getContentSize().width - 2.0F * horizontalMargin) / 3.0F;
		}

		float startX = horizontalMargin - this.getContentSize().width / 2.0F;
		float baseY = 0.0F - (this.getContentSize().height / 2.0F - 50.0F);
		if(this.transportButtonSprite == null) {
			this.transportButtonSprite = CCSprite.sprite("Galaxy_Transport_Button.png", true);
			this.transportButtonSprite.setTag(174);
			this.spriteSheet.addChild(this.transportButtonSprite);
		}

		this.layoutButton(this.transportButtonSprite, startX, baseY, buttonSpacing, 0);
		// True when the active scene's planet is the selected one. In that case the transport and
		// deploy buttons both get disable overlays, tagged 301 and 302.
		boolean isSameSystem = this.isSameSystem();
		// Each overlay tag is cleared before the test on every call, so selecting a different own
		// planet drops stale overlays.
		this.spriteSheet.removeChildByTag(301, true);
		if(isSameSystem) {
			CCSprite noTransportSprite = CCSprite.sprite("Galaxy_Button_Disable.png", true);
			noTransportSprite.setTag(301);
			this.spriteSheet.addChild(noTransportSprite);
			this.alignRightOf(noTransportSprite, this.transportButtonSprite);
		}

		if(this.deployButtonSprite == null) {
			this.deployButtonSprite = CCSprite.sprite("Galaxy_Deploy_Button.png", true);
			this.deployButtonSprite.setTag(172);
			this.spriteSheet.addChild(this.deployButtonSprite);
		}

		this.layoutButton(this.deployButtonSprite, startX, baseY, buttonSpacing, 1);
		this.spriteSheet.removeChildByTag(302, true);
		if(isSameSystem) {
			CCSprite noDeploySprite = CCSprite.sprite("Galaxy_Button_Disable.png", true);
			noDeploySprite.setTag(302);
			this.spriteSheet.addChild(noDeploySprite);
			this.alignRightOf(noDeploySprite, this.deployButtonSprite);
		}

		if(this.enterButtonSprite == null) {
			this.enterButtonSprite = CCSprite.sprite("Galaxy_Enter_Button.png", true);
			this.enterButtonSprite.setTag(176);
			this.spriteSheet.addChild(this.enterButtonSprite);
		}

		this.layoutButton(this.enterButtonSprite, startX, baseY, buttonSpacing, 2);
		if(isFleetPresent) {
			if(this.recoverButtonSprite == null) {
				this.recoverButtonSprite = CCSprite.sprite("Galaxy_Recover_Button.png", true);
				this.recoverButtonSprite.setTag(170);
				this.spriteSheet.addChild(this.recoverButtonSprite);
			}

			this.layoutButton(this.recoverButtonSprite, startX, baseY, buttonSpacing, 3);
		} else {
			this.removeChild(this.recoverButtonSprite, true);
		}

		// As in the owner row, labels go 17 below the sprites and are placed on the GL thread once
		// their sizes are known.
		float labelY = baseY - 17.0F;
		if(this.transportButtonLabel == null) {
			this.transportButtonLabel = this.createButtonLabel(R.string.planet_info_transport);
			this.addChild(this.transportButtonLabel, this.getChildCount(), 175);
		}

		MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.transportButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(0)}));
		if(this.deployButtonLabel == null) {
			this.deployButtonLabel = this.createButtonLabel(R.string.planet_info_deploy);
			this.addChild(this.deployButtonLabel, this.getChildCount(), 173);
		}

		MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.deployButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(1)}));
		if(this.enterButtonLabel == null) {
			this.enterButtonLabel = this.createButtonLabel(R.string.planet_info_enter);
			this.addChild(this.enterButtonLabel, this.getChildCount(), 177);
		}

		MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.enterButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(2)}));
		if(isFleetPresent) {
			if(this.recoverButtonLabel == null) {
				this.recoverButtonLabel = this.createButtonLabel(R.string.planet_info_recycle);
				this.addChild(this.recoverButtonLabel, this.getChildCount(), 171);
				MethodInvoker.invokeOnGlThread(this, "setLabelPosition", (Object[])(new Object[]{this.recoverButtonLabel, Float.valueOf(startX), Float.valueOf(labelY), Float.valueOf(buttonSpacing), Integer.valueOf(3)}));
			}
		} else {
			this.removeChild(this.recoverButtonLabel, true);
			this.recoverButtonLabel = null;
		}

	}

	/**
	 * Counterpart of layoutTransportButtons. It also removes overlays 301 and 302 and nulls every
	 * field, so the next own-planet layout starts fresh.
	 */
	private void removeTransportButtons() {
		this.spriteSheet.removeChild(this.transportButtonSprite, true);
		this.transportButtonSprite = null;
		this.removeChild(this.transportButtonLabel, true);
		this.transportButtonLabel = null;
		this.spriteSheet.removeChildByTag(301, true);
		this.spriteSheet.removeChild(this.deployButtonSprite, true);
		this.deployButtonSprite = null;
		this.removeChild(this.deployButtonLabel, true);
		this.deployButtonLabel = null;
		this.spriteSheet.removeChildByTag(302, true);
		this.spriteSheet.removeChild(this.enterButtonSprite, true);
		this.enterButtonSprite = null;
		this.removeChild(this.enterButtonLabel, true);
		this.enterButtonLabel = null;
		this.spriteSheet.removeChild(this.recoverButtonSprite, true);
		this.recoverButtonSprite = null;
		this.removeChild(this.recoverButtonLabel, true);
		this.recoverButtonLabel = null;
	}

	/**
	 * Builds the free-planet view: a larger header (tag 161) and a single colonize button. The
	 * header is created on every call without a null check, so callers first run hideColonyInfo or
	 * hideExploreInfo to remove the previous one.
	 */
	private void showColonyInfo() {
		this.headerLabel = new TaggedLabelNode(this.getResourceString(R.string.planet_info_free_planet),
				"verdana", (float)labelFontSize * 1.2F, labelShadowOffset, deepBlueColor,
				skyBlueColor);
		this.headerLabel.setAnchorPoint(0.0F, 0.0F);
		this.addChild(this.headerLabel, this.getChildCount(), 161);
		if(this.colonySprite == null) {
			this.colonySprite = CCSprite.sprite("Galaxy_Colony.png", true);
			this.colonySprite.setTag(168);
			this.spriteSheet.addChild(this.colonySprite);
		}

		this.colonySprite.setAnchorPoint(0.0F, 0.0F);
		// Centres the sprite horizontally: (W - w) / 2 - W / 2 reduces to -w / 2. With W 400, H
		// 240 and a 100 by 60 sprite, the position is (-50, -90 + 60 = -30).
		this.colonySprite.setPosition((this.getContentSize().width - this.colonySprite.getContentSize().width) / 2.0F - this.getContentSize().width / 2.0F,
				-(this.getContentSize().height - this.colonySprite.getContentSize().height) / 2.0F + this.colonySprite.getContentSize().height);
		if(this.colonyLabel == null) {
			this.colonyLabel = this.createButtonLabel(R.string.planet_info_colonize);
			this.addChild(this.colonyLabel, this.getChildCount(), 169);
		}

		// The label goes 18 below the sprite's bottom edge, which is -48 in the example above.
		float labelY = -(this.getContentSize().height - this.colonySprite.getContentSize().height) / 2.0F + this.colonySprite.getContentSize().height - 18.0F;
		this.colonyLabel.setPosition(0.0F, labelY);
	}

	private void hideColonyInfo() {
		this.removeChild(this.headerLabel, true);
		this.headerLabel = null;
		this.spriteSheet.removeChild(this.colonySprite, true);
		this.colonySprite = null;
		this.removeChild(this.colonyLabel, true);
		this.colonyLabel = null;
	}

	/**
	 * Builds the deep-space view for position 16 the same way as showColonyInfo, with the sprite 8
	 * lower. It then hides the second and third caption and value rows, leaving only the position
	 * line.
	 */
	private void showExploreInfo() {
		this.headerLabel = new TaggedLabelNode(this.getResourceString(R.string.planet_info_deep_space),
				"verdana", (float)labelFontSize * 1.2F, labelShadowOffset, deepBlueColor,
				skyBlueColor);
		this.headerLabel.setAnchorPoint(0.0F, 0.0F);
		this.addChild(this.headerLabel, this.getChildCount(), 161);
		if(this.exploreSprite == null) {
			this.exploreSprite = CCSprite.sprite("Galaxy_Explore_Button.png", true);
			this.exploreSprite.setTag(178);
			this.spriteSheet.addChild(this.exploreSprite);
		}

		this.exploreSprite.setAnchorPoint(0.0F, 0.0F);
		this.exploreSprite.setPosition((this.getContentSize().width - this.exploreSprite.getContentSize().width) / 2.0F - this.getContentSize().width / 2.0F,
				-(this.getContentSize().height - this.exploreSprite.getContentSize().height) / 2.0F + this.exploreSprite.getContentSize().height - 8.0F);
		if(this.exploreLabel == null) {
			this.exploreLabel = this.createButtonLabel(R.string.planet_info_explore);
			this.addChild(this.exploreLabel, this.getChildCount(), 179);
		}

		float labelY = -(this.getContentSize().height - this.exploreSprite.getContentSize().height) / 2.0F + this.exploreSprite.getContentSize().height - 18.0F;
		this.exploreLabel.setPosition(0.0F, labelY);
		this.hideNode(this.secondCaptionLabel);
		this.hideNode(this.thirdCaptionLabel);
		this.hideNode(this.secondValueLabel);
		this.hideNode(this.thirdValueLabel);
	}

	/**
	 * Shares headerLabel with the colony view, so calling either hide method removes whichever
	 * header is showing.
	 */
	private void hideExploreInfo() {
		this.removeChild(this.headerLabel, true);
		this.headerLabel = null;
		this.spriteSheet.removeChild(this.exploreSprite, true);
		this.exploreSprite = null;
		this.removeChild(this.exploreLabel, true);
		this.exploreLabel = null;
	}

	/**
	 * Builds the pirate view's two red buttons, centring probe in the left half and attack in the
	 * right half. With W 400 and a 100-wide sprite, probe is at (200 - 100) / 2 - 200 = -150,
	 * spanning -150 to -50, and attack at 50, spanning 50 to 150. It relies on the probe and
	 * attack fields being null beforehand, or the non-red images would be reused.
	 */
	private void layoutUnownedButtons() {
		float baseY = -(this.getContentSize().height/2.0F) + 50.0F;
		if(this.probeButtonSprite == null) {
			this.probeButtonSprite = CCSprite.sprite("Galaxy_Probe_Red_Button.png", true);
			this.probeButtonSprite.setTag(164);
			this.spriteSheet.addChild(this.probeButtonSprite);
		}

		this.probeButtonSprite.setAnchorPoint(0.0F, 0.0F);
		float x = (this.getContentSize().width/2.0F
				- this.probeButtonSprite.getContentSize().width)/2.0F - this.getContentSize()
					.width/2.0F;
		this.probeButtonSprite.setPosition(x, baseY);
		if(this.attackButtonSprite == null) {
			this.attackButtonSprite = CCSprite.sprite("Galaxy_Acctack_Red_Button.png",
					true);
			this.attackButtonSprite.setTag(166);
			this.spriteSheet.addChild(this.attackButtonSprite);
		}

		this.attackButtonSprite.setAnchorPoint(0.0F, 0.0F);
		x = (this.getContentSize().width/2.0F - this.attackButtonSprite.getContentSize()
				.width)/2.0F;
		this.attackButtonSprite.setPosition(x, baseY);
		baseY -= 17.0F;
		if(this.probeButtonLabel == null) {
			this.probeButtonLabel = this.createButtonLabel(R.string.planet_info_spy);
			this.addChild(this.probeButtonLabel, this.getChildCount(), 165);
		}

		// Labels are centred under their buttons using their own measured widths, 17 below the
		// buttons.
		x = (this.getContentSize().width/2.0F
				- this.probeButtonLabel.getContentSize().width)/2.0F - this.getContentSize()
					.width/2.0F;
		this.probeButtonLabel.setPosition(x, baseY);
		if(this.attackButtonLabel == null) {
			this.attackButtonLabel = this.createButtonLabel(R.string.planet_info_attack);
			this.addChild(this.attackButtonLabel, this.getChildCount(), 167);
		}

		x = (this.getContentSize().width/2.0F
				- this.attackButtonLabel.getContentSize().width)/2.0F;
		this.attackButtonLabel.setPosition(x, baseY);
		// The pirate view replaces the caption rows with its own labels, so all six caption and
		// value labels are hidden.
		this.hideNode(this.firstCaptionLabel);
		this.hideNode(this.secondCaptionLabel);
		this.hideNode(this.thirdCaptionLabel);
		this.hideNode(this.firstValueLabel);
		this.hideNode(this.secondValueLabel);
		this.hideNode(this.thirdValueLabel);
	}

	/**
	 * Besides the pirate labels, this also removes probe and attack, because they share fields
	 * with the owner row. Without it, an owned planet shown after a pirate target would keep the
	 * red button images.
	 */
	private void resetPirateView() {
		this.removeChild(this.pirateTitleLabel, true);
		this.pirateTitleLabel = null;
		this.removeChild(this.pirateStatusLabel, true);
		this.pirateStatusLabel = null;
		this.removeChild(this.pirateTimeLabel, true);
		this.pirateTimeLabel = null;
		this.removeChild(this.pirateLevelLabel, true);
		this.pirateLevelLabel = null;
		this.spriteSheet.removeChild(this.probeButtonSprite, true);
		this.probeButtonSprite = null;
		this.removeChild(this.probeButtonLabel, true);
		this.probeButtonLabel = null;
		this.spriteSheet.removeChild(this.attackButtonSprite, true);
		this.attackButtonSprite = null;
		this.removeChild(this.attackButtonLabel, true);
		this.attackButtonLabel = null;
	}

	/**
	 * Fills the three value labels for an occupied planet. Long names are shortened and marked for
	 * 0.8 scale, and colouring and positioning are deferred to the GL thread. The first caption y
	 * of H / 4 equals the layoutCaptions value (H - H/4 - H/2), which is 60 for a height of 240.
	 */
	private void setOwnerInfo(String position, String playerName, String allianceName) {
		float x = this.getContentSize().width / 8.0F;
		float y = this.getContentSize().height / 4.0F;
		float captionX = x - this.getContentSize().width / 2.0F;
		this.firstCaptionLabel.setPosition(captionX, y);
		float adjustScale;
		if(this.firstValueLabel == null) {
			this.firstValueLabel = this.createNameLabel(position);
			this.addChild(this.firstValueLabel, this.getChildCount(), 204);
		} else {
			this.firstValueLabel.setText(position);
		}

		// long names are shortened and drawn smaller
		float playerNameScale = 1.0F;
		// Names of 12 to 14 characters are kept whole but scaled. Longer names keep their first 12
		// characters plus "...", so a 16-character name becomes 15 characters.
		if(playerName.length() >= 12) {
			if(playerName.length() > 14) {
				playerName = String.format("%s...", playerName.substring(0, 12));
			}

			playerNameScale = 0.8F;
		}

		if(this.secondValueLabel == null) {
			this.secondValueLabel = this.createNameLabel(playerName);
			this.addChild(this.secondValueLabel, this.getChildCount(), 205);
		} else {
			this.secondValueLabel.setText(playerName);
		}

		adjustScale = 1.0F;
		// This threshold counts encoded bytes in the default charset, while truncation counts
		// characters. An alliance name with multi-byte characters is therefore scaled at fewer
		// than 12 characters.
		if(allianceName.getBytes().length >= 12) {
			if(allianceName.length() > 14) {
				allianceName = String.format("%s...", allianceName.substring(0, 12));
			}

			adjustScale = 0.8F;
		}

		if(this.thirdValueLabel == null) {
			this.thirdValueLabel = this.createNameLabel(allianceName);
			this.addChild(this.thirdValueLabel, this.getChildCount(), 206);
		} else {
			this.thirdValueLabel.setText(allianceName);
		}

		// Both methods are looked up by name and run later on the GL thread, while the showNode
		// calls below take effect at once.
		MethodInvoker.invokeOnGlThread(this, "setPlayerNameLabelColor");
		MethodInvoker.invokeOnGlThread(this, "setPlanetInfoLabelsPosition", new Object[]{Float.valueOf(playerNameScale), Float.valueOf(adjustScale)});
		this.showNode(this.firstCaptionLabel);
		this.showNode(this.secondCaptionLabel);
		this.showNode(this.thirdCaptionLabel);
		this.showNode(this.firstValueLabel);
		this.showNode(this.secondValueLabel);
		this.showNode(this.thirdValueLabel);
	}

	/**
	 * Public so MethodInvoker can find it. Own planets use sky blue and allies green; other
	 * planets are coloured by getCanAttack, and any value without a case keeps the colour from the
	 * previous planet.
	 */
	public void setPlayerNameLabelColor() {
		if(this.isOwnPlanet()) {
			this.secondValueLabel.setTextColor(skyBlueColor);
			this.secondValueLabel.setOutlineColor(deepBlueColor);
		} else if(this.isAllyPlanet()) {
			this.secondValueLabel.setTextColor(greenColor);
			this.secondValueLabel.setOutlineColor(greenShadowColor);
		} else {
			switch(this.selectedPlanet.getCanAttack()) {
			case AT_SAME:
				this.secondValueLabel.setTextColor(skyBlueColor);
				this.secondValueLabel.setOutlineColor(deepBlueColor);
				break;
			case AL_TOO_LOW:
				this.secondValueLabel.setTextColor(redColor);
				this.secondValueLabel.setOutlineColor(navyShadowColor);
				break;
			case AL_TOO_HIGH:
				this.secondValueLabel.setTextColor(blueColor);
				this.secondValueLabel.setOutlineColor(blueShadowColor);
			}

		}
	}

	/**
	 * Places each value label to the right of its caption: value x = caption x + caption width +
	 * spacing. For example, a caption at -150 that is 80 wide, with a first caption shorter than
	 * 10 characters, gives -150 + 80 + 12 = -58.
	 */
	public void setPlanetInfoLabelsPosition(Float playerNameScale, Float allianceNameScale) {
		float spacing;
		if(this.firstCaptionLabel.getText().length() < 10) {
			spacing = 12.0F;
		} else {
			spacing = 8.0F;
		}

		float firstX = this.firstCaptionLabel.getPosition().x + this.firstCaptionLabel.getContentSize().width + spacing;
		float firstY = this.firstCaptionLabel.getPosition().y;
		this.firstValueLabel.setPosition(firstX, firstY);
		float secondY = this.secondCaptionLabel.getPosition().y;
		firstX = this.secondCaptionLabel.getPosition().x + this.secondCaptionLabel.getContentSize().width + spacing;
		// A scaled label is raised by a tenth of its content height (3 for a height of 30). The
		// scale is reset to 1 otherwise, because labels are reused across planets.
		if(playerNameScale.floatValue() < 1.0F) {
			this.secondValueLabel.setScale(playerNameScale.floatValue());
			secondY += 0.1F * this.secondValueLabel.getContentSize().height;
			this.secondValueLabel.setPosition(firstX, secondY);
		} else {
			if(this.secondValueLabel.getScale() != 1.0F) {
				this.secondValueLabel.setScale(1.0F);
			}

			this.secondValueLabel.setPosition(firstX, secondY);
		}

		float thirdY = this.thirdCaptionLabel.getPosition().y;
		firstX = this.thirdCaptionLabel.getPosition().x + this.thirdCaptionLabel.getContentSize().width + spacing;
		if(allianceNameScale.floatValue() < 1.0F) {
			this.thirdValueLabel.setScale(allianceNameScale.floatValue());
			thirdY += 0.1F * this.thirdValueLabel.getContentSize().height;
			this.thirdValueLabel.setPosition(firstX, thirdY);
		} else {
			if(this.thirdValueLabel.getScale() != 1.0F) {
				this.thirdValueLabel.setScale(1.0F);
			}

			this.thirdValueLabel.setPosition(firstX, thirdY);
		}

	}

	/**
	 * Used for position-16 and unowned planets: only the position row stays visible, and the
	 * header is repositioned with it on the GL thread.
	 */
	private void setNobodyInfo(String position) {
		if(this.firstValueLabel == null) {
			this.firstValueLabel = this.createNameLabel(position);
			this.addChild(this.firstValueLabel, this.getChildCount(), 204);
		} else {
			this.firstValueLabel.setText(position);
		}

		MethodInvoker.invokeOnGlThread(this, "setPlanetNobodyLabelsPosition");
		this.hideNode(this.secondCaptionLabel);
		this.hideNode(this.secondValueLabel);
		this.hideNode(this.thirdCaptionLabel);
		this.hideNode(this.thirdValueLabel);
		this.showNode(this.firstCaptionLabel);
		this.showNode(this.firstValueLabel);
	}

	/**
	 * Needs headerLabel to exist, which setPlanet ensures by calling showColonyInfo or
	 * showExploreInfo first. With W 400, H 240 and a header 32 high, a short caption gives
	 * captionX 100 - 200 = -100 and headerY 120 - 42 = 78.
	 */
	public void setPlanetNobodyLabelsPosition() {
		float x;
		float labelSpacing;
		if(this.firstCaptionLabel.getText().length() < 10) {
			x = this.getContentSize().width / 4.0F;
			labelSpacing = 12.0F;
		} else {
			x = this.getContentSize().width / 8.0F;
			labelSpacing = 8.0F;
		}

		float captionX = x - this.getContentSize().width / 2.0F;
		float headerY = this.getContentSize().height / 2.0F - (this.headerLabel.getContentSize().height + 10.0F);
		this.headerLabel.setPosition(0.0F, headerY);
		float nameY = headerY - (this.headerLabel.getContentSize().height + this.firstCaptionLabel.getContentSize().height);
		this.firstCaptionLabel.setPosition(captionX, nameY);
		float valueX = this.firstCaptionLabel.getPosition().x + this.firstCaptionLabel.getContentSize().width + labelSpacing;
		this.firstValueLabel.setPosition(valueX, nameY);
	}

	/**
	 * Labels are reused when present. The status label text comes from a resource and is set only
	 * at creation, while the other three are updated on each call.
	 */
	private void setPirateInfo(String level, String planetName, String timeText) {
		if(this.pirateTitleLabel == null) {
			this.pirateTitleLabel = this.createColoredLabel(planetName, yellowShadowColor, yellowColor);
			this.addChild(this.pirateTitleLabel, this.getChildCount(), 181);
		} else {
			this.pirateTitleLabel.setText(planetName);
		}

		if(this.pirateLevelLabel == null) {
			this.pirateLevelLabel = this.createColoredLabel(level, whiteShadowColor, whiteColor);
			this.addChild(this.pirateLevelLabel, this.getChildCount(), 184);
		} else {
			this.pirateLevelLabel.setText(level);
		}

		if(this.pirateStatusLabel == null) {
			this.pirateStatusLabel = this.createColoredLabel(this.getResourceString(R.string.planet_info_pirate_status), whiteShadowColor, whiteColor);
			this.addChild(this.pirateStatusLabel, this.getChildCount(), 182);
		}

		if(this.pirateTimeLabel == null) {
			this.pirateTimeLabel = this.createColoredLabel(timeText, greenShadowColor, greenColor);
			this.addChild(this.pirateTimeLabel, this.getChildCount(), 183);
		} else {
			this.pirateTimeLabel.setText(timeText);
		}

		MethodInvoker.invokeOnGlThread(this, "setPirateLabelsPosition");
	}

	/**
	 * Stacks the four pirate labels downward from the panel's top edge, each directly under the
	 * previous one.
	 */
	public void setPirateLabelsPosition() {
		float titleY = this.getContentSize().height/2.0F;
		this.positionPirateLabel(this.pirateTitleLabel, titleY);
		this.positionPirateLabel(this.pirateLevelLabel, this.pirateTitleLabel.getPosition().y);
		this.positionPirateLabel(this.pirateStatusLabel, this.pirateLevelLabel.getPosition().y);
		this.positionPirateLabel(this.pirateTimeLabel, this.pirateStatusLabel.getPosition().y);
	}

	// places the label directly below the given y
	private void positionPirateLabel(TaggedLabelNode pirateLabel, float y) {
		// With the bottom-left anchor, the label's top lands 2 below y. For example, y 120 and
		// height 30 give 88, and the next 30-high label goes to 56.
		pirateLabel.setPosition(0.0F, y - (pirateLabel.getContentSize().height + 2.0F));
	}

	/**
	 * Only handles targets with planet position above 16, and ignores a repeat of the same Planet
	 * object. The elapsed deltaTime is taken off the refresh time once here. After that,
	 * updatePirateRefreshTick counts down once per second.
	 */
	public void setPirateTarget(Planet target, float deltaTime) {
		if(target != null && this.selectedPlanet != target
				&& target.getPlanetPosition() > 16) {
			this.selectedPlanet = target;
			this.removeOwnerButtons();
			this.removeTransportButtons();
			this.hideColonyInfo();
			this.hideExploreInfo();
			this.layoutUnownedButtons();
			// This position string is passed as setPirateInfo's first argument and ends up in
			// pirateLevelLabel.
			String pirateInfo = String.format("%s [%d:%d:%d]", this.getResourceString(R.string.planet_info_position),
					Integer.valueOf(target.getGalaxyPosition()), Integer.valueOf(target
							.getSystemPosition()), Integer.valueOf(target.getPlanetPosition()));
			target.setNextRefreshTime(target.getNextRefreshTime() - (double)deltaTime);
			this.setPirateInfo(pirateInfo, target.getPlanetName(), GameHelper
					.formatDuration((int)target.getNextRefreshTime()));
			this.schedule("updatePirateRefreshTick", 1.0F);
		}
	}

	/**
	 * Public because the scheduler calls it by name. It subtracts one second per call while the
	 * time is positive, so 3.0 shows 3, 2, 1, 0 and then stays at 0. The int cast drops any
	 * fraction before formatting.
	 */
	public void updatePirateRefreshTick(float deltaTime) {
		if(this.selectedPlanet != null && this.selectedPlanet.getNextRefreshTime() > 0.0D) {
			this.selectedPlanet.setNextRefreshTime(this.selectedPlanet.getNextRefreshTime() - 1.0D);
		}

		String pirateTime = GameHelper.formatDuration((int)this.selectedPlanet.getNextRefreshTime());
		if(this.pirateTimeLabel != null) {
			this.pirateTimeLabel.setText(pirateTime);
			// Re-applies x 0 with the current y after the text changes.
			this.pirateTimeLabel.setPosition(0.0F, this.pirateTimeLabel.getPosition().y);
		}

	}

	/**
	 * Dispatches positions up to 16. Position 16 gets the explore view, an empire id of 0 gets the
	 * colony view, and any other planet gets own or foreign buttons plus owner info. The debris
	 * flag switches the button row between three and four slots. Passing the same Planet object
	 * again changes nothing.
	 */
	public void setPlanet(Planet planet) {
		if(planet != null && this.selectedPlanet != planet
				&& planet.getPlanetPosition() <= 16) {
			this.selectedPlanet = planet;
			String position = String.format("[%d:%d:%d]",
					Integer.valueOf(planet.getGalaxyPosition()), Integer.valueOf(planet
							.getSystemPosition()), Integer.valueOf(planet
							.getPlanetPosition()));
			if(planet.getPlanetPosition() == 16) {
				this.removeOwnerButtons();
				this.removeTransportButtons();
				this.hideColonyInfo();
				this.resetPirateView();
				this.showExploreInfo();
				this.setNobodyInfo(position);
			} else if(planet.getEmpireId() == 0L) {
				this.removeOwnerButtons();
				this.removeTransportButtons();
				this.hideExploreInfo();
				this.resetPirateView();
				this.showColonyInfo();
				this.setNobodyInfo(position);
			} else {
				this.hideExploreInfo();
				this.hideColonyInfo();
				this.resetPirateView();
				// isOwnPlanet reads selectedPlanet, so the assignment above must come first.
				if(this.isOwnPlanet()) {
					this.removeOwnerButtons();
					this.layoutTransportButtons(planet.isDebrisPresent());
				} else {
					this.removeTransportButtons();
					this.layoutOwnerButtons(planet.isDebrisPresent());
				}

				this.setOwnerInfo(position, planet.getUserName(), planet.getAllianceName());
			}

		}
	}

	/**
	 * Null-safe because value labels such as secondValueLabel may not have been created yet when a
	 * view hides them.
	 */
	private void hideNode(CCNode node) {
		if(node != null) {
			node.setVisible(false);
		}
	}

	private void showNode(CCNode node) {
		if(node != null) {
			node.setVisible(true);
		}
	}

	/**
	 * Captions and name values use setAnchorPointAndLabels, while header, pirate and button labels
	 * use setAnchorPoint. Every one of them is anchored at its bottom-left.
	 */
	private TaggedLabelNode createNameLabel(String name) {
		TaggedLabelNode labelNode = new TaggedLabelNode(name, "verdana", (float)labelFontSize,
				labelShadowOffset, deepBlueColor, skyBlueColor);
		labelNode.setAnchorPointAndLabels(0.0F, 0.0F);
		return labelNode;
	}

	private TaggedLabelNode createColoredLabel(String text, ccColor3B shadowColor, ccColor3B fillColor) {
		TaggedLabelNode labelNode = new TaggedLabelNode(text, "verdana", (float)labelFontSize,
				labelShadowOffset, shadowColor, fillColor);
		labelNode.setAnchorPoint(0.0F, 0.0F);
		return labelNode;
	}

	private TaggedLabelNode createCaptionLabel(int resourceId) {
		TaggedLabelNode labelNode = new TaggedLabelNode(this.getResourceString(resourceId),
				"verdana", (float)labelFontSize, labelShadowOffset, deepBlueColor,
				skyBlueColor);
		labelNode.setAnchorPointAndLabels(0.0F, 0.0F);
		return labelNode;
	}

	private TaggedLabelNode createButtonLabel(int resourceId) {
		TaggedLabelNode labelNode = new TaggedLabelNode(this.getResourceString(resourceId),
				"verdana", (float)smallLabelFontSize, smallLabelShadowOffset,
				paleWhiteShadowColor, paleWhiteColor);
		labelNode.setAnchorPoint(0.0F, 0.0F);
		return labelNode;
	}

	/**
	 * Centres a sprite within slot number index: x = index * spacing + (spacing - w) / 2 + startX.
	 * For spacing 124, an 80-wide sprite, startX -186 and index 1: 124 + 22 - 186 = -40.
	 */
	private void layoutButton(CCSprite ccsprite, float startX, float baseY, float spacing, int index) {
		ccsprite.setAnchorPoint(0.0F, 0.0F);
		ccsprite.setPosition((float)index * spacing + (spacing - ccsprite.getContentSize().width) / 2.0F + startX,
				(this.buttonRowBaseY - ccsprite.getContentSize().height) / 2.0F + baseY);
	}

	// touch area extends below and to the left of the sprite to cover its label
	private CGRect getHitRect(CCSprite ccsprite) {
		// With the bottom-left anchor, position is the lower-left corner. The extra 10 on the
		// width offsets the shift left, so the right edge is unchanged. For an 80 by 30 sprite at
		// (-40, -72), the rect spans x -50 to 40 and y -112 to -42.
		return CGRect.make(ccsprite.getPosition().x - 10.0F, ccsprite.getPosition().y - 40.0F,
				ccsprite.getContentSize().width + 10.0F, ccsprite.getContentSize().height + 40.0F);
	}

	/**
	 * Puts the overlay's left edge at the horizontal middle of relativeSprite, at the same y.
	 */
	private void alignRightOf(CCSprite ccSprite, CCSprite relativeSprite) {
		ccSprite.setAnchorPoint(0.0F, 0.0F);
		ccSprite.setPosition(relativeSprite.getPosition().x + relativeSprite.getContentSize().width / 2.0F,
				relativeSprite.getPosition().y);
	}

	/**
	 * Public and called only by name through MethodInvoker, so its boxed parameter types must
	 * match the arguments built there. x is the slot centre: spacing 124, index 1 and startX -186
	 * give 0. The bottom-left anchor puts the label's left edge at that point.
	 */
	public void setLabelPosition(TaggedLabelNode labelNode, Float startX, Float y, Float spacing, Integer index) {
		labelNode.setPosition(spacing.floatValue() * ((float)index.intValue() + 0.5F) + startX.floatValue(), y.floatValue());
	}

	private String getResourceString(int resourceId) {
		return GameHelper.activity.getString(resourceId);
	}

	/**
	 * Compares the selected planet's user id with the user of the main planet held by
	 * BuildingEffects.
	 */
	private boolean isOwnPlanet() {
		return this.selectedPlanet.getUserId() == BuildingEffects.getInstance()
				.getMainPlanet().getUserId();
	}

	/**
	 * True only when the game state has a non-zero alliance membership id, a non-zero alliance id,
	 * and that alliance id equals the selected planet's.
	 */
	private boolean isAllyPlanet() {
		return BuildingEffects.getInstance().getGameState().getAllianceMembershipId() == 0L
				|| BuildingEffects.getInstance().getGameState().getAllianceId() == 0L
				|| BuildingEffects.getInstance().getGameState().getAllianceId() != this.selectedPlanet.getAllianceId() ?
					false : true;
	}

	private boolean isSameSystem() {
		return BuildingEffects.getInstance().getActiveScene().getPlanetId() ==
				this.selectedPlanet.getPlanetId();
	}

	private boolean isAttackStateSame() {
		return this.selectedPlanet.getCanAttack() == AllianceCheckResult.AT_SAME;
	}

	@Override
	public void onEnter() {
		// Pulses the panel to 0.96 scale and back every half second. draw reads the current scale,
		// so the corner lines follow the pulse.
		CCRepeatForever scaleRepeat = CCRepeatForever.action(CCSequence.actions(CCScaleTo
				.action(0.25F, 0.96F), CCScaleTo.action(0.25F, 1.0F)));
		this.planetInfoSprite.runAction(scaleRepeat);
		super.onEnter();
	}

	@Override
	public void onExit() {
		// Stops the endless pulse started in onEnter when the layer leaves the scene.
		this.planetInfoSprite.stopAllActions();
		super.onExit();
	}

	/**
	 * Converts the location into this node's space. Nothing here resets hasTouchPoint, so once
	 * set, draw renders the lines on every frame.
	 */
	public void setTouchPoint(CGPoint location) {
		this.touchPoint = this.convertToNodeSpace(location);
		this.hasTouchPoint = true;
	}

	/**
	 * Swaps the panel frame by name from the shared frame cache. draw also switches its line
	 * colour from this flag.
	 */
	public void setRedTheme(boolean flag) {
		this.redTheme = flag;
		if(this.redTheme) {
			this.planetInfoSprite.setDisplayFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName("Galaxy_Planet_Info_red.png"));
		} else {
			this.planetInfoSprite.setDisplayFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName("Galaxy_Planet_Info.png"));
		}

	}

	@Override
	public void draw(GL10 gl) {
		// lines from the touched point to the four corners of the panel
		if(this.hasTouchPoint) {
			// Corners are inset 5 on each side and scaled with the pulsing sprite. A 400-wide
			// sprite at 0.96 scale gives (400 - 10) * 0.96 / 2 = 187.2.
			CGPoint cornerOffset = CGPoint.ccp((this.planetInfoSprite.getContentSize().width - 10.0F)
					* this.planetInfoSprite.getScale()/2.0F,
					(this.planetInfoSprite.getContentSize().height - 10.0F)
					* this.planetInfoSprite.getScale()/2.0F);
			CGPoint point = CGPoint.ccp(-cornerOffset.x, -cornerOffset.y);
			gl.glEnable(2848);
			if(this.redTheme) {
				gl.glColor4f(0.427F, 0.012F, 0.012F, 1.0F);
			} else {
				gl.glColor4f(0.235F, 0.47F, 0.678F, 1.0F);
			}

			gl.glLineWidth(0.5F);
			CCDrawingPrimitives.ccDrawLine(gl, this.touchPoint, point);
			point = CGPoint.ccp(-cornerOffset.x, cornerOffset.y);
			CCDrawingPrimitives.ccDrawLine(gl, this.touchPoint, point);
			point = CGPoint.ccp(cornerOffset.x, cornerOffset.y);
			CCDrawingPrimitives.ccDrawLine(gl, this.touchPoint, point);
			point = CGPoint.ccp(cornerOffset.x, -cornerOffset.y);
			CCDrawingPrimitives.ccDrawLine(gl, this.touchPoint, point);
		}

		super.draw(gl);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if(this.touchEnabled) {
			this.inputMethodManager.hideSoftInputFromWindow(PlanetActivity.instance.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.touchMoved = false;
			this.touchStart = this.convertTouchToNodeSpace(event);
		}

		return false;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(this.touchEnabled && this.touchStart != null) {
			int pointerCount = event.getPointerCount();
			CGPoint start;
			if(pointerCount == 1) {
				start = this.convertTouchToNodeSpace(event);
				// Only horizontal movement counts. The squared x distance is compared with 100, so
				// moving more than 10 pixels marks a drag: moving from 50 to 62 gives 144.
				CGPoint deltaPoint = CGPoint.make(start.x - this.touchStart.x, 0.0F);
				float distanceX = deltaPoint.x;
				distanceX *= deltaPoint.x;
				if(distanceX > 100.0F) {
					this.touchMoved = true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if(this.touchEnabled) {
			int pointerCount = event.getPointerCount();
			CGPoint touchPoint;
			if(pointerCount == 1 && !this.touchMoved) {
				touchPoint = this.convertTouchToNodeSpace(event);
				if(CGRect.containsPoint(this.bounds, touchPoint)) {
					if(this.isTouchingSprite(this.colonySprite, touchPoint)) {
						this.actionListener.touchColony(this);
						this.touchHandled = true;
					} else if(this.isTouchingSprite(this.exploreSprite, touchPoint)) {
						this.actionListener.touchExpedition(this);
						this.touchHandled = true;
					} else if(this.isTouchingSprite(this.messageButtonSprite, touchPoint)) {
						this.actionListener.sendMail(this);
						this.touchHandled = true;
					} else if(this.isTouchingSprite(this.probeButtonSprite, touchPoint)) {
						this.actionListener.touchEspionage(this);
						this.touchHandled = true;
					} else if(this.isTouchingSprite(this.attackButtonSprite, touchPoint)) {
						this.actionListener.touchAttack(this);
						this.touchHandled = true;
					} else if(this.isTouchingSprite(this.recoverButtonSprite, touchPoint)) {
						this.actionListener.touchRecover(this);
						this.touchHandled = true;
					} else if(this.isTouchingSprite(this.transportButtonSprite, touchPoint)) {
						this.actionListener.touchTransport(this);
						this.touchHandled = true;
					} else if(this.isTouchingSprite(this.deployButtonSprite, touchPoint)) {
						this.actionListener.touchDeployment(this);
						this.touchHandled = true;
					} else if(this.isTouchingSprite(this.enterButtonSprite, touchPoint)) {
						this.actionListener.touchMoveToPlanet(this);
						this.touchHandled = true;
					} else {
						this.touchHandled = false;
					}
				} else {
					this.touchHandled = false;
				}
			} else {
				this.touchHandled = false;
			}
		}

		return false;
	}

	public boolean isTouchHandled() {
		return this.touchHandled;
	}

	/**
	 * A null field means the button is not part of the current layout, so it is never hit. Hidden
	 * sprites are skipped too.
	 */
	private boolean isTouchingSprite(CCSprite sprite, CGPoint touchPoint) {
		return sprite != null && sprite.getVisible() && CGRect
				.containsPoint(this.getHitRect(sprite), touchPoint);
	}

	/**
	 * The layer has no children list until the first addChild, so the count falls back to 0. The
	 * constructor uses this as the first z order.
	 */
	public int getChildCount() {
		return this.getChildren() != null ? this.getChildren().size() : 0;
	}

	/**
	 * Returns whichever planet was selected last, by either setPlanet or setPirateTarget.
	 */
	public Planet getPlanet() {
		return this.selectedPlanet;
	}

	@Override
	public void setVisible(boolean visible) {
		this.touchEnabled = visible;
		super.setVisible(visible);
	}
}
