package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the animation ends, the account panel leaves the layout, and the account list is
 * re-enabled, slid in with slideUpAnim and brought to the front.
 */
class LoginAccountFadeOutListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountFadeOutListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.accountPanel.setVisibility(View.GONE);
        activity.accountList.setEnabled(true);
        activity.accountList.startAnimation(activity.slideUpAnim);
        activity.accountList.bringToFront();
        // The right button is enabled last, only once the list is usable again.
        activity.rightButtonText.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
