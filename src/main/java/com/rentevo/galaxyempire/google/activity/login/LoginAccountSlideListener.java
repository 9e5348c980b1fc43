package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the animation ends, the login button is shown and enabled, then the account list is made
 * visible and started on listSlideInAnim.
 */
class LoginAccountSlideListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountSlideListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.loginButton.setVisibility(View.VISIBLE);
        activity.loginButton.setEnabled(true);
        // The list is made visible before its animation starts so the slide-in can be seen.
        activity.accountList.setVisibility(View.VISIBLE);
        activity.accountList.startAnimation(activity.listSlideInAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
