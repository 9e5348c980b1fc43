package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the animation ends, the account list is disabled and the account panel is shown in its
 * place, started on panelFadeOutAnim and raised above its siblings.
 */
class LoginAccountFadeInListener implements Animation.AnimationListener {

    final LoginAccountActivity activity;

    LoginAccountFadeInListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Disabling the list first keeps item taps from reaching it under the panel.
        activity.accountList.setEnabled(false);
        activity.accountPanel.setVisibility(View.VISIBLE);
        activity.accountPanel.startAnimation(activity.panelFadeOutAnim);
        activity.accountPanel.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }


}
