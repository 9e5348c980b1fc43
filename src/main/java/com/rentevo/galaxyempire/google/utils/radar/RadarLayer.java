/*
 * Draws a planet's radar in a cocos2d sprite sheet for the four statuses handled in setStatus,
 * using tags offset from the planet anchor index: +1000 for the centre or base image, +7000 for
 * the animated piece on the base, +7100 for a still overlay frame. setSpriteSheet and setMetrics
 * must be called before setStatus, which clears all three tags and rebuilds. Start and stop
 * transitions play an animation sequence whose callbacks end by showing the rotating or the static
 * radar.
 */
package com.rentevo.galaxyempire.google.utils.radar;

import com.rentevo.galaxyempire.google.device.RadarStatus;
import com.rentevo.galaxyempire.google.planet.PlanetAnchorDef;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;

public class RadarLayer extends CCLayer {

	private CCSpriteSheet spriteSheet;
	private PlanetAnchorDef metrics;
	private CCSprite sprite;
	private static RadarLayer instance;
	
	/**
	 * Callers share one layer, so its sprite sheet and metrics are whichever were set last.
	 */
	public static RadarLayer getInstance(){
		if( instance == null ){
			instance = new RadarLayer();
		}
		return instance;
	}
	
	/**
	 * Affects only the centre or base sprite held in the sprite field; does nothing when none is
	 * shown.
	 */
	public void setSpriteOpacity( int opacity ){
		if( sprite != null ){
			sprite.setOpacity( opacity );
		}
	}
	
	private int getChildCount(){
		// Reports 0 while the sheet has no children list yet.
		return spriteSheet.getChildren() != null ? spriteSheet.getChildren().size() : 0;
	}


	private CCSprite createRotateSprite(){
		CCSprite radarSprite = CCSprite.sprite();
		radarSprite.runAction(CCRepeatForever.action( CCAnimate.action(
				AnimationCache.getInstance().getAnimation("AARadarRotateAnimationName"),true)));
		return radarSprite;
	}
	
	private void showRadarSprite( String imageName ){
		sprite = CCSprite.sprite( imageName, true);
		sprite.setPosition(metrics.getAnchorX(), metrics.getAnchorY());
		sprite.setVertexZ( metrics.getAnchorVertexZ() );					
		// Using the child count as z-order stacks each new sprite above those already in the
		// sheet.
		spriteSheet.addChild(sprite, getChildCount(), metrics.getPlanetAnchorIndex() + 1000 );			
	}
	
	/**
	 * This method and the two DoneFunc methods are public because CCCallFunc looks them up by
	 * name; renaming them breaks the sequences.
	 */
	public void removeAnimSpriteFunc(){
		// Runs first in each sequence, removing the still overlay frame so the animation takes its
		// place.
		spriteSheet.removeChildByTag(metrics.getPlanetAnchorIndex() + 7100, true);		
	}
	
	public void turnOffAnimationDoneFunc(){
		if( sprite != null ){
			spriteSheet.removeChild(sprite, true);
			sprite = null;
		}
		spriteSheet.removeChildByTag(metrics.getPlanetAnchorIndex()+7000, true);		
		// The stop transition ends in the static centre image.
		showRadarSprite("radar_center.png");
	}
	
	public void turnOnAnimationDoneFunc(){
		if( sprite != null ){
			spriteSheet.removeChild(sprite, true);
			sprite = null;
		}
		spriteSheet.removeChildByTag(metrics.getPlanetAnchorIndex()+7000, true);	
		// The start transition ends in the working state: base plus rotating sprite.
		placeRadarBase( createRotateSprite() );
	}
	
	private CCSprite createStatusAnimation( RadarStatus status ){
		CCSprite radarSprite = CCSprite.sprite();
		CCAnimate radarAnim = CCAnimate.action(AnimationCache.getInstance().getAnimation("AARadarTurnOffAnimationName"),true);
		CCCallFunc removeAnimSprite = CCCallFunc.action(this, "removeAnimSpriteFunc");
		
		switch( status ){
			case RADAR_STATUS_STOP_WORK:
				// Stopping plays the same animation reversed; every other status plays it forward.
				radarSprite.runAction(CCSequence.actions(
						removeAnimSprite,
						radarAnim.reverse(),
						CCCallFunc.action(this, "turnOffAnimationDoneFunc")
						));
				break;
			default:
				radarSprite.runAction(CCSequence.actions(
						removeAnimSprite,
						radarAnim,
						CCCallFunc.action(this, "turnOnAnimationDoneFunc")
						));
				break;
		}
		return radarSprite;		
	}
	
	private CGPoint placeRadarBase( CCSprite baseSprite ){
		showRadarSprite("radar_base.png");
		// The base sits 72 points below the anchor; with anchor (200, 300) it lands at (200, 228)
		// and the animated sprite's lower-left corner at (116.5, 262.1).
		sprite.setPosition(CGPoint.ccpSub(sprite.getPosition(), CGPoint.ccp(0, 72)));
				
		baseSprite.setPosition(CGPoint.ccpAdd(sprite.getPosition(), CGPoint.ccp(-83.5f, 34.1f)));
		baseSprite.setAnchorPoint(0,0);
		baseSprite.setVertexZ( metrics.getAnchorVertexZ() );
		spriteSheet.addChild(baseSprite, getChildCount(), metrics.getPlanetAnchorIndex()+7000);
		// Returned so the still overlay frame can be placed at the same corner.
		return baseSprite.getPosition();
	}
	
	public void setStatus(RadarStatus status ){	
		
		clearSprites();
		
		switch( status ){
			case RADAR_STATUS_STATIC:	
				showRadarSprite("radar_center.png");
				break;
			case RADAR_STATUS_START_WORK:
				CCSprite statusSprite = createStatusAnimation( RadarStatus.RADAR_STATUS_START_WORK );
				CGPoint placePoint = placeRadarBase( statusSprite );
				// This overlay frame covers the animated sprite until its sequence removes it.
				CCSprite radarTurnOffSprite = CCSprite.sprite("radar_open_1.png", true);	
				radarTurnOffSprite.setAnchorPoint(0,0);
				radarTurnOffSprite.setPosition(placePoint);
				radarTurnOffSprite.setVertexZ( metrics.getAnchorVertexZ() );
				spriteSheet.addChild( radarTurnOffSprite, getChildCount(), metrics.getPlanetAnchorIndex() + 7100 );										
				break;
			case RADAR_STATUS_STOP_WORK:
				CCSprite statusSprite2 = createStatusAnimation( RadarStatus.RADAR_STATUS_STOP_WORK );
				placePoint = placeRadarBase( statusSprite2 );				
				radarTurnOffSprite = CCSprite.sprite("radar_open_21.png",true);	
				radarTurnOffSprite.setAnchorPoint(0,0);
				radarTurnOffSprite.setPosition(placePoint);
				radarTurnOffSprite.setVertexZ( metrics.getAnchorVertexZ() );
				spriteSheet.addChild(radarTurnOffSprite, getChildCount(), metrics.getPlanetAnchorIndex() + 7100);	
				break;
			case RADAR_STATUS_WORKING:
				CCSprite radarWorking = createRotateSprite();
				placeRadarBase( radarWorking );
				break;				
		}		
	}
	
	private void clearSprites(){
		spriteSheet.removeChildByTag( metrics.getPlanetAnchorIndex() + 1000, true);
		spriteSheet.removeChildByTag( metrics.getPlanetAnchorIndex()+7000, true );												
		spriteSheet.removeChildByTag( metrics.getPlanetAnchorIndex()+7100, true );
		
		// Clearing the field keeps setSpriteOpacity from touching a removed sprite.
		sprite = null;
	}
	
	@Override
	public void onExit(){
		clearSprites();
		super.onExit();
	}
	
	public void setSpriteSheet(CCSpriteSheet spriteSheet2) {
		spriteSheet = spriteSheet2;
	}

	public void setMetrics(PlanetAnchorDef planetAnchorDef) {
		metrics = planetAnchorDef;
	}
}
