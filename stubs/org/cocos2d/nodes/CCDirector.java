// Stands in for the cocos2d-android engine: the director. It holds the running scene and the
// view, and ticks the actions and scheduled selectors of running nodes from a main-looper
// Handler at the animation interval, while not paused. Nothing is drawn.
package org.cocos2d.nodes;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    private static CCDirector instance;

    private CCGLSurfaceView openGLView;
    private CCScene runningScene;
    private double animationInterval = 1 / 60.0;
    private boolean paused;

    private final ArrayList<CCNode> ticking = new ArrayList<CCNode>();
    private Handler handler;
    private long lastTick;
    private final Runnable tick = new Runnable() {
        public void run() {
            tick();
        }
    };

    public static synchronized CCDirector sharedDirector() {
        if (instance == null) {
            instance = new CCDirector();
        }
        return instance;
    }

    public void attachInView(View view) {
        openGLView = (CCGLSurfaceView) view;
    }

    public CCGLSurfaceView getOpenGLView() {
        return openGLView;
    }

    /** The asset at path, or null when there is none. */
    public InputStream openAsset(String path) {
        Context context = getContext();
        try {
            return context == null ? null : context.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** The view's context, or before any view, the application's. */
    private Context getContext() {
        if (openGLView != null) {
            return openGLView.getContext();
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The view's size once laid out, else the display's. */
    public CGSize winSize() {
        if (openGLView != null && openGLView.getWidth() > 0) {
            return CGSize.make(openGLView.getWidth(), openGLView.getHeight());
        }
        Context context = getContext();
        DisplayMetrics m = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
        return CGSize.make(m.widthPixels, m.heightPixels);
    }

    /** View coordinates (y down from the top) to GL coordinates (y up from the bottom). */
    public void convertToGL(float x, float y, CGPoint out) {
        out.x = x;
        out.y = winSize().height - y;
    }

    // ---- scenes

    public CCScene getRunningScene() {
        return runningScene;
    }

    /** A scene still running from before is replaced. */
    public void runWithScene(CCScene scene) {
        replaceScene(scene);
    }

    /** The old scene exits and is cleaned up; the new one enters. */
    public void replaceScene(CCScene scene) {
        // The switch happens at once, on the calling thread; the engine's director only records
        // the new scene and swaps it in at the start of its next frame.
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
        }
        runningScene = scene;
        scene.onEnter();
    }

    public void end() {
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
            runningScene = null;
        }
        openGLView = null;
    }

    // ---- timing

    public void setAnimationInterval(double seconds) {
        animationInterval = seconds;
    }

    /** Headless, there is no frame rate to show. */
    public void setDisplayFPS(boolean display) {
    }

    public void pause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        paused = false;
        post();
    }

    public void onResume() {
        resume();
    }

    /** A running node has actions or selectors to advance. */
    void wake(CCNode node) {
        if (!ticking.contains(node)) {
            ticking.add(node);
        }
        post();
    }

    private void post() {
        if (paused || ticking.isEmpty()) {
            return;
        }
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (!handler.hasCallbacks(tick)) {
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, (long) (animationInterval * 1000));
        }
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - lastTick) / 1000f;
        for (CCNode node : new ArrayList<CCNode>(ticking)) {
            if (!node.isRunning() || !node.tick(dt)) {
                ticking.remove(node);
            }
        }
        post();
    }
}
