package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

class LoginAccountShowListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountShowListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the target view and re-enables the right button once the animation ends.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        // 0 is View.VISIBLE.
        activity.loginButton.setVisibility(0);
        activity.rightButtonText.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
