package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

/**
 * Re-enables the activity's right button when the animation ends; start and repeat events are
 * ignored, so the button stays disabled while it runs.
 */
class LoginAccountEnableListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountEnableListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.rightButtonText.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
