/*
 * Logs the last-used account back in automatically while preloading building animation sprite
 * sheets, and moves to the planet screen only after both have finished. onResume sends a trial or
 * regular login request with this activity as the callback. Meanwhile initViews starts
 * startLoadingRsc in the background, which reports back through NotificationCenter notifications
 * observed since onCreate. The dataLoaded and loginSucceeded flags are shared by the two paths, so
 * whichever finishes second calls gotoPlanetActivity. Login failures go to a main login screen
 * chosen by store channel, and load failures go to a UI-thread runnable picked by error type.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.callback.VoidIntSignal;
import com.rentevo.galaxyempire.google.callback.VoidIntSink;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainLoginActivity;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;

public class AutoReloginActivity
    extends GEActivity
    implements VoidIntSink, VoidIntSignal
{

    /**
     * Set when the sprite-sheet load reports success; onComplete checks it so the planet screen
     * waits for resources.
     */
    private boolean dataLoaded;
    private LoadingView loadingView;
    /**
     * Set by onComplete on a successful login; onGameDataLoadFinished checks it so that whichever
     * of the two events finishes last triggers navigation.
     */
    private boolean loginSucceeded;
    /**
     * True once this activity starts its own transition, which tells onPause not to pause the
     * sound engine.
     */
    private boolean navigating;
    private SoundEngine soundEngine;
    private TextView statusText;
    /**
     * Passed to PlanetActivity as the "tips" extra only when non-null.
     */
    private String tips;

    public AutoReloginActivity()
    {
        loadingView = null;
        navigating = false;
        tips = null;
        soundEngine = null;
        dataLoaded = false;
        loginSucceeded = false;
    }

    /**
     * Clears both readiness flags and then starts startLoadingRsc off the UI thread by name;
     * because dataLoaded was just cleared, the load is always started here. It also resolves the
     * views that onResume relies on.
     */
    private void initViews()
    {
        dataLoaded = false;
        loginSucceeded = false;
        if(!dataLoaded)
            MethodInvoker.invokeInBackground(this, "startLoadingRsc");
        statusText = (TextView)findViewById(R.id.autologin_status_text);
        loadingView = (LoadingView)findViewById(R.id.autologin_loading_view);
    }

    private void launchMainLogin()
    {
        navigating = true;
        Log.d("Debug", "go to main login");
        Intent intent = new Intent(this, MainLoginActivity.class);
        // These four store channels open GvMainLoginActivity with "shownews" set to true; every
        // other channel opens MainLoginActivity without extras.
        if(GameConfig.platform == StoreChannel.Rentevo_GooglePlay || GameConfig.platform == StoreChannel.Rentevo_KT || GameConfig.platform == StoreChannel.Rentevo_LGT || GameConfig.platform == StoreChannel.Rentevo_SKT)
        {
            intent = new Intent(this, GvMainLoginActivity.class);
            intent.putExtra("shownews", true);
        }
        startActivity(intent);
        finish();
    }

    public void gotoPlanetActivity()
    {
        // Navigation is marked first so the onPause caused by finish does not pause the sound;
        // overridePendingTransition(0, 0) turns off the transition animation.
        navigating = true;
        finish();
        Intent intent = new Intent(this, PlanetActivity.class);
        if(tips != null)
            intent.putExtra("tips", tips);
        startActivity(intent);
        overridePendingTransition(0, 0);
        // loadingView must already have been set by initViews; it is stopped after the new
        // activity is requested.
        loadingView.stopAnimations();
    }

    public void onBack(View view)
    {
        onBackPressed();
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onComplete()
    {
        // If dataLoaded is still false, login finished first, and navigation then happens in
        // onGameDataLoadFinished instead.
        loginSucceeded = true;
        if(dataLoaded)
            gotoPlanetActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Log.d("Debug", " auto relogin onCreate");
        setContentView(R.layout.login_autologin_account);
        GameHelper.updateScreenScale();
        GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
        soundEngine = BuildingEffects.getInstance().getSoundEngine();
        // The login music is preloaded and then played looping only while game data is not yet
        // loaded and music is enabled.
        soundEngine.preloadSound(this, R.raw.me_login);
        if(!GameDataStore.getInstance().isLoaded() && soundEngine.isMusicOn())
            soundEngine.playSound(this, R.raw.me_login, true);
        // Observers are registered before initViews starts the background load, so the finished or
        // failed notification cannot be posted before this activity listens for it.
        NotificationCenter.getInstance().addObserver(this, "onGameDataLoadFinished", "K_NOTIFICATION_LOAD_GAME_DATA_FINISHED", null);
        NotificationCenter.getInstance().addObserver(this, "onGameDataLoadFailed", "K_NOTIFICATION_LOAD_GAME_DATA_FAILED", null);
        initViews();
    }

    @Override
    public void onDestroy()
    {
        Log.d("Debug", "autoReloginactivity onDestory");
        // Removes every observer this activity registered, so notifications from a load still
        // running after destruction no longer reach it.
        NotificationCenter.getInstance().removeObserver(this);
        super.onDestroy();
    }

    public void onGameDataLoadFailed(Notification2 notification2)
    {
        // Work goes through runOnUiThread because the failure is posted from the background load;
        // OutOfMemoryError and Exception payloads get different runnables, and any other payload
        // is ignored.
        if(notification2.payload instanceof OutOfMemoryError)
            runOnUiThread(new AutoReloginCrashRunnable(this));
        else if(notification2.payload instanceof Exception)
            runOnUiThread(new AutoReloginPlaceholderRunnable(this));
    }

    public void onGameDataLoadFinished(Notification2 notification2)
    {
        dataLoaded = true;
        // If login already succeeded, this is the second event, so navigation happens now. It is
        // routed through MethodInvoker.invokeOnActivity rather than called directly, because the
        // notification is posted from startLoadingRsc on the background thread.
        if(loginSucceeded)
            MethodInvoker.invokeOnActivity(this, this, "gotoPlanetActivity");
    }

    @Override
    public void onIndex(int i)
    {
        // A failed login clears the flag so a later data-load completion does not navigate to the
        // planet screen.
        loginSucceeded = false;
        Log.d("Debug", "go to main login accountDidFailedLogin");
        launchMainLogin();
    }

    @Override
    public void onPause()
    {
        // Sound is paused only when the activity is left without its own navigation, such as when
        // the app goes to the background.
        if(!navigating)
            BuildingEffects.getInstance().getSoundEngine().pauseSound();
        super.onPause();
    }

    @Override
    public void onProgress(int i)
    {
        Log.d("Debug", "go to main login didFailedPlayNow");
        launchMainLogin();
    }

    @Override
    public void onResume()
    {
        loadingView.show();
        Log.d("Debug", " auto relogin onResume");
        // A login request is sent on every resume using the last stored account. Account level 0
        // takes the trial path, which passes the username in both credential slots; any other
        // level sends the stored password.
        Account account = GameHelper.getLastAccount();
        BuildingEffects.getInstance().setServer(account.getServer());
        if(account.getAccountLevel() == 0)
        {
            RequestManager.getInstance().sendTrialLogin(account.getServer(), account.getUsername(),
                    account.getUsername(), this, false);
        } else
        {
            RequestManager.getInstance().sendLogin(account.getServer(), account.getUsername(),
                    account.getPassword(), this, false);
        }
        super.onResume();
    }

    @Override
    public void onStart2()
    {
        // Goes straight to the planet screen without checking dataLoaded.
        gotoPlanetActivity();
    }

    @Override
    public void onStop()
    {
        Log.d("Debug", "autoReloginactivity onstop");
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        return super.onTouchEvent(motionevent);
    }

    @Override
    public void onWindowFocusChanged(boolean flag)
    {
        if(flag)
        {
            if(soundEngine == null)
                soundEngine = BuildingEffects.getInstance().getSoundEngine();
            // Regaining focus restarts the looping login music under the same conditions as
            // onCreate, so it comes back after onPause paused it.
            if(!GameDataStore.getInstance().isLoaded() && soundEngine.isMusicOn())
                soundEngine.playSound(this, R.raw.me_login, true);
        }
        super.onWindowFocusChanged(flag);
    }

    public void startLoadingRsc()
    {
        try
        {
            // The default alpha pixel format must be set before the sheets are added so their
            // textures use ARGB_4444, which takes two bytes per pixel instead of four for
            // ARGB_8888.
            CCTexture2D.setDefaultAlphaPixelFormat(Bitmap.Config.ARGB_4444);
            CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("building_anim_sprites/building_anim_sprites_1.plist");
            CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("building_anim_sprites/building_anim_sprites_2.plist");
            System.gc();
            NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_GAME_DATA_FINISHED", null);
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; passing
            // it as the payload lets onGameDataLoadFailed pick the crash runnable.
            outofmemoryerror.printStackTrace();
            NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_GAME_DATA_FAILED", outofmemoryerror);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_GAME_DATA_FAILED", exception);
            throw new RuntimeException();
        }
    }
}
