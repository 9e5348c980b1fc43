package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;
import android.view.animation.Animation;

/**
 * At the end of the animation the login button becomes visible and the right button enabled; the
 * login button's own enabled state is left unchanged.
 */
class LoginAccountShowListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountShowListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.loginButton.setVisibility(View.VISIBLE);
        activity.rightButtonText.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
