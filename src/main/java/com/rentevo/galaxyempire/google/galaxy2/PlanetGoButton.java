/*
 * Provides a left or right arrow button whose arrow pulses while on screen and which reports a tap
 * to its listener. Touches are tracked in three steps. Begin hides the keyboard and records the
 * start point. Move marks the touch as a drag once it goes far enough sideways. End fires
 * onPressed only for an undragged single-finger touch inside the hit area. Every touch handler
 * returns false.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.device.GalaxyButton;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * 충분히 큰 영역을 모두 눌리는 버튼.
 */
public class PlanetGoButton extends CCLayer {
	
	private PlanetGoButtonListener listener;
	private CCSprite centerSprite;			///< 버튼 모양을 나타냄
	private CCSprite arrowSprite;			///< 화살표 모양을 나타냄 (추가 버튼)
	
	private boolean pressed = false;
	
	private CGRect hitArea;
	
	private CGPoint touchStartPoint;		///< 터치 시작 위치. 스크롤 처리에 사용함
	private boolean moved = false;
	
	private InputMethodManager inputMethodManager;
	
	/**
	 * This field initializer runs before the constructor body, which needs it; a 720 pixel wide
	 * screen gives 1.5.
	 */
	private float scale = GameConfig.getUsedScreenWidth() / 480f;
	public PlanetGoButton(GalaxyButton button) {
		setIsTouchEnabled(true);
		
		// 중심 스프라이트를 초기화한다.
		centerSprite = CCSprite.sprite("planet_sprites/galaxy_go_ext_btn.png");
		centerSprite.setScale(scale);
		// Z order equals the child count, so the center gets 0 and the arrow 1, drawing the arrow
		// on top.
		addChild(centerSprite, childCount(), 252);
		
		setContentSize(centerSprite.getContentSize());
		
		// 화살표 스프라이트를 초기화한다.
		switch (button) {
		case GALAXY_BUTTON_BACK:
			arrowSprite = CCSprite.sprite("planet_sprites/galaxy_go_left_btn.png");
			break;
		case GALAXY_BUTTON_FORWARD:
			arrowSprite = CCSprite.sprite("planet_sprites/galaxy_go_right_btn.png");
			break;
		}
		
		// 화살표 스프라이트를 설정한다.
		arrowSprite.setScale(scale);
		addChild(arrowSprite, childCount(), 250);
		
		setAnchorPoint(0.5f, 0.5f);
		// The rectangle is centred on the node origin and built from the unscaled center sprite
		// size; a 100 by 60 sprite gives x from -50 to 50 and y from -30 to 30.
		hitArea = CGRect.make(
				-getContentSize().width / 2, -getContentSize().height / 2,
				getContentSize().width, getContentSize().height);
		
		inputMethodManager = (InputMethodManager)
				GameHelper.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public void onEnter() {
		// Shrinks to 80% of scale in 0.5 s and grows back in 0.5 s, a one-second pulse repeated
		// until onExit.
		CCRepeatForever anim = CCRepeatForever.action(
				CCSequence.actions(CCScaleTo.action(0.5f, 0.8f * scale), CCScaleTo.action(0.5f, scale)));
		arrowSprite.runAction(anim);
		
		super.onEnter();
	}
	
	@Override
	public void onExit() {
		arrowSprite.stopAllActions();
		
		super.onExit();
	}
	
	private int childCount() {
		return (getChildren() != null) ? getChildren().size() : 0;
	}
	
	public boolean hitTest(MotionEvent event) {
		CGPoint localPt = convertTouchToNodeSpace(event);
		return CGRect.containsPoint(hitArea, localPt);
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// 터치 시 키보드를 감춘다.
		inputMethodManager.hideSoftInputFromWindow(
				PlanetActivity.instance.getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// 스크롤 변수를 초기화한다.
		moved = false;
		touchStartPoint = convertTouchToNodeSpace(event);
		
		return false;
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (touchStartPoint != null && event.getPointerCount() == 1) {
			CGPoint localTouch = convertTouchToNodeSpace(event);
			CGPoint delta = CGPoint.ccpSub(localTouch, touchStartPoint);
			
			// y축 이동은 무시한다.
			delta.y = 0;
			
			// 일정 이상 이동하면 스크롤한다.
			float deltaSize = delta.x * delta.x;
			// Only horizontal distance counts; a square over 100 means more than 10 units, e.g. dx
			// 11 gives 121 and marks a drag.
			if (deltaSize > 100) {
				moved = true;
				return false;
			}
		}
		
		return false;
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// A drag or a second finger cancels the press, and pressed is reset so it reflects only
		// the latest touch.
		if (event.getPointerCount() == 1 && moved == false && hitTest(event)) {
			pressed = true;
			
			if (listener != null) {
				listener.onPressed(this);
			}
		} else {
			pressed = false;
		}
		
		return false;
	}
	
	public void setListener(PlanetGoButtonListener listener) {
		this.listener = listener;
	}
	
	public boolean isPressed() {
		return pressed;
	}
}
