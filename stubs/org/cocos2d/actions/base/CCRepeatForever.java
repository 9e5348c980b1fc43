// Stands in for the cocos2d-android engine: restarts an action each time it ends, carrying
// over the time it overran.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCAction other;

    protected CCRepeatForever(CCAction other) {
        super(0);
        this.other = other;
    }

    public static CCRepeatForever action(CCAction other) {
        return new CCRepeatForever(other);
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        other.start(target);
    }

    @Override
    public void step(float dt) {
        other.step(dt);
        if (other.isDone()) {
            float over = other.elapsed - other.duration;
            other.start(target);
            if (over > 0 && over < other.duration) {
                other.step(over);
            }
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void stop() {
        other.stop();
    }

    @Override
    public void update(float t) {
    }
}
