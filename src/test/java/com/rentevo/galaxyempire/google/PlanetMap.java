/*
 * Simulates the player's tap on a sprite of the cocos2d planet scene. open clears any queued
 * activity starts, then taps and plays 50 ms of game time repeatedly until the tap queues a start,
 * and returns that screen through GameSession.next. tap finds the sprite under the scene's tag-0
 * child and sends a down and an up event at its centre.
 */
package com.rentevo.galaxyempire.google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.robolectric.RuntimeEnvironment;

/** The player's finger on the planet map, for tests: a slot's sprite is anchor + 1000 when built, + 1500 when empty. */
public final class PlanetMap {
    private PlanetMap() {
    }

    /** Taps the sprite with this tag (once the map takes touches) and shows the screen the game opens for it. */
    public static Activity open(int tag) throws Exception {
        // Clearing first means only a start caused by the tap can end the wait, not one queued
        // earlier by the planet screen itself.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The tap is retried inside await because the map may not take touches yet, so one tap can
        // be lost.
        GameSession.await(() -> {
            tap(tag);
            GameSession.play(50);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return GameSession.next();
    }

    private static void tap(int tag) {
        CCNode sprite = PlanetScene.getInstance().getChildByTag(0).getChildByTag(tag);
        CGPoint centre = sprite.convertToWorldSpace(sprite.getContentSize().width / 2, sprite.getContentSize().height / 2);
        // cocos2d world y grows upward but touch y grows downward, so y is flipped; for example
        // centre.y 300 in an 800-high window gives 500.
        float x = centre.x, y = CCDirector.sharedDirector().winSize().height - centre.y;
        long t = SystemClock.uptimeMillis();
        CCDirector.sharedDirector().getOpenGLView().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        CCDirector.sharedDirector().getOpenGLView().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
