/*
 * Forwards every click to the activity's onRightBTNClick with the same view, so both buttons share
 * one handler and any change to it affects both.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;

/**
 * The load button shows beside the saved-accounts list; a tap opens the manual account entry, as
 * the right button does.
 */
class LoginButtonClickListener implements View.OnClickListener {

    final LoginAccountActivity activity;

    LoginButtonClickListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRightBTNClick(v);
    }
}
