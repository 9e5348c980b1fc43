package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

/**
 * When the fade ends, titleImage has its finished animation cleared and starts titleInAnim,
 * handing off straight to the title's entry animation.
 */
class MainLoginFadeListener
        implements Animation.AnimationListener {

    final MainLoginActivity activity;

    MainLoginFadeListener(MainLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.titleImage.clearAnimation();
        activity.titleImage.startAnimation(activity.titleInAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
