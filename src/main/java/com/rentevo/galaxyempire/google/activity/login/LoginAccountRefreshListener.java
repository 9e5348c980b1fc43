package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

/**
 * Hides the loading view as the animation starts; when it ends, re-enables the right button and
 * calls loadAccounts only if pageScrollLayout is null or has no children.
 */
class LoginAccountRefreshListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountRefreshListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        activity.rightButtonText.setEnabled(true);
        if (activity.pageScrollLayout == null || activity.pageScrollLayout.getChildCount() == 0)
            activity.loadAccounts();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

        activity.loadingView.hide();
    }
}
