package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

/**
 * When the slide ends, titleImage drops its finished animation and starts titleOutAnim, chaining
 * the title's exit right after the slide.
 */
class MainLoginSlideListener
        implements Animation.AnimationListener {

    final MainLoginActivity activity;

    MainLoginSlideListener(MainLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.titleImage.clearAnimation();
        activity.titleImage.startAnimation(activity.titleOutAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
