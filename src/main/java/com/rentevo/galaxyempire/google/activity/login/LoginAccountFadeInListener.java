package com.rentevo.galaxyempire.google.activity.login;

import android.view.animation.Animation;

class LoginAccountFadeInListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountFadeInListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the account panel over a list that can no longer be touched.
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        activity.accountList.setEnabled(false);
        // 0 is View.VISIBLE.
        activity.accountPanel.setVisibility(0);
        activity.accountPanel.startAnimation(activity.panelFadeOutAnim);
        // bringToFront keeps the panel drawn above the disabled list.
        activity.accountPanel.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }


}
