/*
 * A tappable task icon made of a background sprite plus an image chosen by type, scaled from a
 * 480x800 layout to the used screen size. ccTouchesBegan records where the touch started, and
 * ccTouchesMoved flags a horizontal drift of more than 10 units. ccTouchesEnded reports
 * onIconTapped(iconType) only for a single pointer that did not drift and lifts inside the
 * background bounds. Type 3 adds a glow whose opacity update pulses each frame. Types 1 and 4
 * pulse their image's scale between onEnter and onExit. Every touch handler returns false, so the
 * touch still reaches other layers.
 */
package com.rentevo.galaxyempire.google.task;

import android.view.MotionEvent;

import com.rentevo.galaxyempire.google.utils.GameConfig;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class TaskIconLayer extends CCLayer {
    private CCSprite            background;
    private int                 iconType;
    private boolean             tapped;
    private boolean             moved;
    private TaskIconListener    listener;
    private CGRect              bounds;
    private CGPoint             touchStartPoint;

    // bagic effect (only Icon type 3 use it )
    private float               elapsed = 0;

    /**
     * icon type : 1. 시그널 2. 광고 3. 침공 4. 선물
     */
    public TaskIconLayer(int type) {
        tapped = false;
        moved = false;
        setIsTouchEnabled(true);

        background = CCSprite.sprite("task_layer_bg.png", true);
        background.setAnchorPoint(0, 0);
        background.setPosition(0, 0);
        // The z value is the current child count, so every later sprite draws above the background
        // (tag 100).
        this.addChild(background, childCount(), 100);

        this.setContentSize(background.getContentSize());
        // The bounds are in the layer's own unscaled coordinates, the same space
        // convertTouchToNodeSpace gives in isInsideBounds.
        bounds = CGRect.make(0f, 0f, getContentSize().width, getContentSize().height);

        iconType = type;
        // The main image always gets tag 102, which onEnter and onExit look up. Types other than 1
        // to 4 show only the background.
        switch(iconType)
        {
            case 1:
            {
                CCSprite imageSprite = CCSprite.sprite("task_layer_sigh.png", true);
                imageSprite.setAnchorPoint(0.5f, 0.5f);
                imageSprite.setPosition(imageSprite.getContentSize().width / 2, imageSprite.getContentSize().height / 2);
                this.addChild(imageSprite, childCount(), 102);
            }
            break;
            case 2:
            {
                CCSprite imageSprite = CCSprite.sprite("icon_news.png",true);
                // With anchor 0.45 placed at half size, the image sits 5% of its size off centre;
                // for a 60-wide image the left edge lands at 3.
                imageSprite.setAnchorPoint(0.45f, 0.45f);
                imageSprite.setPosition(imageSprite.getContentSize().width / 2, imageSprite.getContentSize().height / 2);
                this.addChild(imageSprite, childCount(), 102);
            }
            break;
            case 3:
            {
                CCSprite imageSprite = CCSprite.sprite("icon_under_attack.png", true);
                imageSprite.setAnchorPoint(0.45f, 0.45f);
                imageSprite.setPosition(imageSprite.getContentSize().width / 2, imageSprite.getContentSize().height / 2);
                this.addChild(imageSprite, childCount(), 102);

                // basic effect sprite setting (only use invade icon)
                imageSprite = CCSprite.sprite("icon_under_attack_light.png", true);
                imageSprite.setAnchorPoint(0.45f, 0.45f);
                imageSprite.setPosition(imageSprite.getContentSize().width / 2, imageSprite.getContentSize().height / 2);
                this.addChild(imageSprite, childCount(), 101);
                // update reads tag 101 without a null check, so it is scheduled only here, after
                // the glow exists.
                this.schedule("update");
            }
            break;
            case 4:
            {
                CCSprite imageSprite = CCSprite.sprite("gift_icon.png",true);
                imageSprite.setAnchorPoint(0.45f, 0.45f);
                imageSprite.setPosition(imageSprite.getContentSize().width / 2, imageSprite.getContentSize().height / 2);
                this.addChild(imageSprite, childCount(), 102);
            }
            break;
        }

        this.setAnchorPoint(0, 0);
        // For example, a 720x1280 used screen gives scale 1.5 by 1.6.
        this.setScaleX((float)GameConfig.getUsedScreenWidth() / 480.0f);
        this.setScaleY((float)GameConfig.getUsedScreenHeight() / 800.0f);
    }

    public void update(float timeslap) {
        elapsed += timeslap;
        // elapsed wraps into a two-second cycle.
        if(elapsed > 2.0f)
            elapsed = 0;

        CCSprite elight = (CCSprite)getChildByTag(101);
        float factor = elapsed;
        // This makes a triangle wave: elapsed 0.5 or 1.5 gives opacity 127, and 1.0 gives 255.
        if(elapsed > 1.0f) factor = 2.0f - factor;
        elight.setOpacity((int)(factor * 255));
    }

    @Override
    public void onEnter() {
        // Scales the image to 80% and back, one second per cycle, for as long as the node is on
        // stage.
        if(iconType == 1 || iconType == 4) {
            CCNode effect = getChildByTag(102);
            if (effect != null) {
                effect.runAction(CCRepeatForever.action(CCSequence.actions(
                        CCScaleTo.action(0.5f, 0.8f),
                        CCScaleTo.action(0.5f, 1.0f)
                )));
            }
        }
        super.onEnter();
    }

    @Override
    public void onExit() {
        if(iconType == 1 || iconType == 4) {
            CCNode effect = getChildByTag(102);
            if (effect != null) {
                // This stops the endless action started in onEnter, so re-entering does not stack
                // a second pulse.
                effect.stopAllActions();
            }
        }
        super.onExit();
    }

    @Override
    public boolean ccTouchesBegan(MotionEvent event)
    {
        moved = false;
        // moved is cleared only here, so each gesture starts as a possible tap.
        touchStartPoint = convertTouchToNodeSpace(event);
        return false;
    }

    @Override
    public boolean ccTouchesMoved(MotionEvent event) {
        if (touchStartPoint != null) {
            if (event.getPointerCount() == 1) {
                CGPoint currentTouchLocation = this.convertTouchToNodeSpace(event);
                // Only the x offset counts, so vertical movement never cancels a tap; a squared
                // offset above 100 means more than 10 units.
                CGPoint positionOffset = CGPoint.make(
                        currentTouchLocation.x - touchStartPoint.x, 0);

                // X좌표로 10 이상 움직이면 탭이 아닌 이동으로 보고 터치 처리에서 무시한다.
                if (positionOffset.x * positionOffset.x > 100) {
                    moved = true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
        // The tap fires on release and needs the release point inside bounds.
        if(event.getPointerCount() == 1 && !moved && isInsideBounds(event)) {
            tapped = true;

            if(null != listener)
                listener.onIconTapped(iconType);
        }
        else{
            // A multi-pointer, moved or outside release clears tapped, so isTapped reflects only
            // the latest release.
            tapped = false;
        }
        return false;
    }

    public boolean isInsideBounds(MotionEvent event) {
        CGPoint event_location = convertTouchToNodeSpace( event );
        return CGRect.containsPoint(bounds, event_location);
    }

    private int childCount() {
        // A null children list counts as 0.
        return getChildren() != null ? getChildren().size() : 0;
    }

    public void setListener(TaskIconListener _listener)
    {
        listener = _listener;
    }

    // Gestter & Settter //////////////////
    public boolean isTapped() {
        return tapped;
    }
}
