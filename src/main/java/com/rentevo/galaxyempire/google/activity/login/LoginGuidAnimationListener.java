package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

/**
 * Chains logo animations: when one ends, its finished animation is cleared from logoView and
 * introAnim starts on it right away.
 */
class LoginGuidAnimationListener implements Animation.AnimationListener {

    final LoginGuidActivity activity;

    LoginGuidAnimationListener(LoginGuidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.logoView.clearAnimation();
        activity.logoView.startAnimation(activity.introAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
