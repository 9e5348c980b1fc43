// Stands in for the cocos2d-android engine: a screen-sized node that can take touches. While
// touches are enabled and the layer runs, the view hands it each MotionEvent.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class CCLayer extends CCNode {
    protected boolean isTouchEnabled_;

    public CCLayer() {
        CGSize size = CCDirector.sharedDirector().winSize();
        setContentSize(size.width, size.height);
        setAnchorPoint(0.5f, 0.5f);
        isRelativeAnchorPoint_ = false;
    }

    public static CCLayer node() {
        return new CCLayer();
    }

    public void setIsTouchEnabled(boolean enabled) {
        // This stub only sets the flag, while cocos2d also adds a running layer to the touch
        // dispatcher or removes it.
        isTouchEnabled_ = enabled;
    }

    public boolean isTouchEnabled() {
        return isTouchEnabled_;
    }

    /** Each returns whether it took the touch, so that the layers behind do not see it. */
    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }
}
