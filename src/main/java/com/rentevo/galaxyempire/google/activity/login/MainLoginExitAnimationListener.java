package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;
import android.view.animation.Animation;

import com.rentevo.galaxyempire.google.database.BuildingEffects;

import java.util.ArrayList;

/**
 * When the exit animation ends, it clears pending events in BuildingEffects, hides extraButton,
 * starts nextIntent and finishes this activity.
 */
class MainLoginExitAnimationListener implements Animation.AnimationListener {

    final MainLoginActivity activity;

    MainLoginExitAnimationListener(MainLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        BuildingEffects.getInstance().setPendingEvents((ArrayList) null);
        activity.extraButton.setVisibility(View.GONE);
        activity.startActivity(activity.nextIntent);
        activity.finish();
        // Passing 0, 0 right after finish suppresses the default window transition, so the
        // animation just played is the only visible exit.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
