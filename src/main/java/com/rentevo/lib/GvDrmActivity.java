package com.rentevo.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;

import com.rentevo.lib.push.GvMessenger;
import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.util.LoadingDialog;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.newsbanner.DrmAuthView;

public class GvDrmActivity extends Activity {

    private String versionName;
    /**
     * Set false in onCreate and not changed here, so any key press finishes the activity instead
     * of normal key handling.
     */
    private boolean backEnabled;

    DrmAuthView drmView;
    LoadingDialog loadingDialog;

    // for Real Screen Size
    private static int rotation;
    private static int referenceSize;
    private static int shortSide = 400;

    private final Handler mhandler = new GvDrmActivityHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        DeviceInfo.log("+--------------------");
        DeviceInfo.log("| GvDrmActivity");
        DeviceInfo.log("+--------------------");

        backEnabled = false;

        final PackageManager pm = getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback when the package cannot be looked up, so GameConfig always gets a non-null
            // version name.
            versionName = "1.0.0";
        }

        GameConfig.setVersionName(versionName);

        // GameConfig takes the tablet flag as a byte: 1 for tablet, 0 otherwise.
        byte nTablet;
        if (DeviceInfo.isTablet())
            nTablet = 1;
        else
            nTablet = 0;

        GameConfig.setTablet(nTablet);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            System.out.println("+--------------------");
            System.out.println("| GvDrmActivity addressId => " + extras.getString("addressId"));
            System.out.println("+--------------------");

            GameConfig.setAddressId(extras.getString("addressId"));
            GameConfig.setEventId(extras.getString("eventId"));

            String _callback = extras.getString("callback");
            GameConfig.setCallback(_callback);
            if (_callback != null && _callback.contains("addressId")) {
                String addressId = _callback.substring(_callback.indexOf("addressId") + "addressId".length() + 1,
                        _callback.length());
                GameConfig.setAddressId(addressId);
            }
        } else {
            // Without extras the values are cleared, so stale values from an earlier launch are
            // not reused.
            GameConfig.setAddressId(null);
            GameConfig.setEventId(null);
            GameConfig.setCallback(null);
        }

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Unlike GvActivity, rotation here is read from the live display.
        rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            if (metrics.widthPixels > metrics.heightPixels)
                shortSide = metrics.widthPixels;
            else
                shortSide = metrics.heightPixels;

            referenceSize = 800;
        } else {
            if (metrics.widthPixels < metrics.heightPixels)
                shortSide = metrics.widthPixels;
            else
                shortSide = metrics.heightPixels;

            float ratio = (float) metrics.heightPixels / (float) metrics.widthPixels;

            // A tall screen (height/width above 1.4, as 720x1280 at 1.78) gives 480; a squarer one
            // gives 600. There is no 700 case for large screens here.
            if (ratio > 1.4)
                referenceSize = 480;
            else
                referenceSize = 600;
        }

        drmView = new DrmAuthView(this);
        loadingDialog = new LoadingDialog(this);
        setContentView(drmView);

        // Takes over GvMessenger, so loading, frame and dialog messages go to this activity's
        // handler.
        GvMessenger.getInstance().setHandler(mhandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the server label each time the activity returns to the foreground.
        drmView.updateServerLabel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (backEnabled) {
            return super.onKeyDown(keyCode, event);
        } else {
            this.finish();
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so handler messages that arrive after destruction skip view updates through
        // their null checks.
        drmView = null;
    }

    public void startGameActivity2() {
        DeviceInfo.log("+--------------------------");
        DeviceInfo.log("|startGameActivity()");
        // When terms are required but not yet accepted (value other than 1), the terms view is
        // shown instead of launching the game.
        if (DeviceInfo.requiresTerms(this)) {
            if (GameConfig.getTermsAccepted(this) == 1) {
                DeviceInfo.log("|DRMLicensing TermsAccepted");

                DeviceInfo.log("+--------------------------");
                this.callGameActivity();
            } else {
                this.showDrmView();
            }
        } else {
            this.callGameActivity();
        }
    }

    private void showDrmView() {
        if (drmView != null) {
            drmView.setVisibility(View.VISIBLE);
        }
    }

    public void callGameActivity() {
        DeviceInfo.log("+--------------------------");
        DeviceInfo.log("|callGameActivitIntent()");
        DeviceInfo.log("+--------------------------");

        // The activity finishes itself before starting the game, so back from the game does not
        // return here.
        this.finish();
        String gamePkg = GameConfig.getGamePackage();
        Intent launchApp = new Intent(Intent.ACTION_VIEW, Uri.parse("rentevo://" + gamePkg));
        launchApp.putExtra("profileBundle", GameConfig.getProfileBundle());
        this.startActivity(launchApp);
    }

    /**
     * Same formula as GvActivity.scale but with this activity's own static sizes; with shortSide
     * 720 and referenceSize 480, scale(100) = 150.
     */
    public static int scale(float x) {
        return (int) ((shortSide * x) / referenceSize);
    }

}
