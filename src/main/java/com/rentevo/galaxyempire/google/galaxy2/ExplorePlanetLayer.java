/*
 * Builds a screen-scaled layer of two stacked sprites in which the lower one spins while the layer
 * is on screen: onEnter starts an endless rotation and onExit stops it.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import com.rentevo.galaxyempire.google.utils.GameConfig;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;

public class ExplorePlanetLayer extends CCLayer {

	public static ExplorePlanetLayer create() {
		return new ExplorePlanetLayer();
	}
	
	private float scaleX;
	private float scaleY;
	private CCSprite dynamicSprite;
	private CCSprite staticSprite;
	
	private ExplorePlanetLayer() {
		// Scale is relative to a 480 by 800 layout; a 720 pixel wide screen gives scaleX 1.5.
		scaleX = GameConfig.getUsedScreenWidth() / 480f;
		scaleY = GameConfig.getUsedScreenHeight() / 800f;
		
		dynamicSprite = CCSprite.sprite("explore_planet_dynamic.png", true);
		// 크기 설정
		dynamicSprite.setScaleX(scaleX);
		dynamicSprite.setScaleY(scaleY);
		// Z order is the current child count, so this sprite gets 0 and the static one gets 1,
		// which draws the static sprite on top.
		addChild(dynamicSprite, childCount(), 100);
		
		staticSprite = CCSprite.sprite("explore_planet_static.png", true); 
		staticSprite.setScaleX(scaleX);
		staticSprite.setScaleY(scaleY);
		addChild(staticSprite, childCount(), 100);
		
		// 내용물 크기 설정
		setContentSize(dynamicSprite.getContentSize());
	}
	
	@Override
	public void onEnter() {
		// 회전 애니메이션을 적용한다.
		CCRepeatForever anim = CCRepeatForever.action(
				CCRotateBy.action(50, 360));
		// One full turn every 50 seconds, repeated until onExit stops it.
		dynamicSprite.runAction(anim);
		
		super.onEnter();
	}
	
	@Override
	public void onExit() {
		dynamicSprite.stopAllActions();
		
		super.onExit();
	}
	
	private int childCount() {
		return (getChildren() != null) ? getChildren().size() : 0;
	}
}
