// Stands in for the cocos2d-android engine: shows an animation's frames on a sprite, each for
// the animation's delay, and when asked puts the sprite's first frame back at the end.
package org.cocos2d.actions.interval;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;

public class CCAnimate extends CCAction {
    private final ArrayList<CCSpriteFrame> frames;
    private final boolean restoreOriginalFrame;
    private CCSpriteFrame originalFrame;

    protected CCAnimate(float duration, ArrayList<CCSpriteFrame> frames, boolean restoreOriginalFrame) {
        super(duration);
        this.frames = frames;
        this.restoreOriginalFrame = restoreOriginalFrame;
    }

    public static CCAnimate action(CCAnimation animation, boolean restoreOriginalFrame) {
        return new CCAnimate(animation.getFrames().size() * animation.getDelay(), animation.getFrames(),
                restoreOriginalFrame);
    }

    /** The same frames, last to first. */
    public CCAnimate reverse() {
        ArrayList<CCSpriteFrame> reversed = new ArrayList<CCSpriteFrame>(frames);
        Collections.reverse(reversed);
        return new CCAnimate(duration, reversed, restoreOriginalFrame);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        originalFrame = ((CCSprite) target).displayedFrame();
    }

    @Override
    public void update(float t) {
        if (!frames.isEmpty()) {
            ((CCSprite) target).setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
        }
    }

    @Override
    public void stop() {
        if (restoreOriginalFrame) {
            ((CCSprite) target).setDisplayFrame(originalFrame);
        }
    }
}
