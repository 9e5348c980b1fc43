// Stands in for the cocos2d-android engine: runs actions one after another.
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCAction {
    private final CCAction[] actions;
    private int next;
    private boolean nextStarted;

    protected CCSequence(CCAction[] actions) {
        super(total(actions));
        this.actions = actions;
    }

    private static float total(CCAction[] actions) {
        float sum = 0;
        for (CCAction a : actions) {
            sum += a.getDuration();
        }
        return sum;
    }

    public static CCSequence actions(CCAction... actions) {
        return new CCSequence(actions);
    }

    public static CCSequence actionsWithArray(ArrayList<CCAction> actions) {
        return new CCSequence(actions.toArray(new CCAction[0]));
    }

    @Override
    public void start(CCNode target) {
        super.start(target);
        next = 0;
        nextStarted = false;
    }

    /** Finishes each action whose end has passed, in order, then advances the current one. */
    @Override
    public void update(float t) {
        float now = t * duration, begin = 0;
        for (int i = 0; i < next; i++) {
            begin += actions[i].getDuration();
        }
        while (next < actions.length) {
            CCAction a = actions[next];
            if (!nextStarted) {
                a.start(target);
                nextStarted = true;
            }
            if (a.getDuration() > 0 && now < begin + a.getDuration() && t < 1) {
                a.update(Math.max(0, now - begin) / a.getDuration());
                return;
            }
            a.update(1);
            a.stop();
            begin += a.getDuration();
            next++;
            nextStarted = false;
        }
    }

    @Override
    public void stop() {
        if (nextStarted) {
            actions[next].stop();
        }
    }
}
