// Stands in for the cocos2d-android engine: an action that changes a node over a duration. Each
// tick steps it by the seconds passed, and update(t) gets the finished share t, 0 to 1; an
// action of duration zero is done at its first step.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;
    protected final float duration;
    float elapsed;

    protected CCAction(float duration) {
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }

    public void start(CCNode target) {
        this.target = target;
        elapsed = 0;
    }

    public void step(float dt) {
        elapsed += dt;
        update(duration == 0 ? 1 : Math.min(1, elapsed / duration));
    }

    public boolean isDone() {
        return elapsed >= duration;
    }

    public void stop() {
    }

    public abstract void update(float t);
}
