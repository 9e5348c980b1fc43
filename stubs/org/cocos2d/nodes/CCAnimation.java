// Stands in for the cocos2d-android engine: frames shown delay seconds each. The name only
// labels it for the game's own cache.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
    private final float delay;
    private final ArrayList<CCSpriteFrame> frames;

    private CCAnimation(float delay, ArrayList<CCSpriteFrame> frames) {
        this.delay = delay;
        this.frames = frames;
    }

    /**
     * The name is dropped here, while the engine's animation keeps it and can return it.
     */
    public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
        return new CCAnimation(delay, frames);
    }

    public float getDelay() {
        return delay;
    }

    public ArrayList<CCSpriteFrame> getFrames() {
        return frames;
    }
}
