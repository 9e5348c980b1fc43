// Stands in for the cocos2d-android engine: the view the director draws into. Headless, it
// renders nothing; queued events run on the main looper, which plays the GL thread, and its
// touches go to the running scene's touch-enabled layers.
package org.cocos2d.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCGLSurfaceView extends GLSurfaceView {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    public CCGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void queueEvent(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // No GL thread runs, so the surface and pause events have nothing to reach.
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /** Front layers first; a handler that returns true keeps the touch from the layers behind. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCNode scene = CCDirector.sharedDirector().getRunningScene();
        ArrayList<CCLayer> layers = new ArrayList<CCLayer>();
        if (scene != null) {
            collectTouchLayers(scene, layers);
        }
        Collections.reverse(layers);
        for (CCLayer layer : layers) {
            if (layer.isRunning() && layer.isTouchEnabled() && dispatch(layer, event)) {
                break;
            }
        }
        return true;
    }

    /** In drawing order: children below zero, the node, then the others. */
    private static void collectTouchLayers(CCNode node, ArrayList<CCLayer> layers) {
        boolean added = false;
        for (CCNode child : node.getChildren()) {
            if (!added && child.getZOrder() >= 0) {
                addIfTouchable(node, layers);
                added = true;
            }
            collectTouchLayers(child, layers);
        }
        if (!added) {
            addIfTouchable(node, layers);
        }
    }

    private static void addIfTouchable(CCNode node, ArrayList<CCLayer> layers) {
        if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled()) {
            layers.add((CCLayer) node);
        }
    }

    private static boolean dispatch(CCLayer layer, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            return layer.ccTouchesBegan(event);
        case MotionEvent.ACTION_MOVE:
            return layer.ccTouchesMoved(event);
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            return layer.ccTouchesEnded(event);
        case MotionEvent.ACTION_CANCEL:
            return layer.ccTouchesCancelled(event);
        default:
            return false;
        }
    }
}
