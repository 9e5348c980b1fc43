package com.rentevo.galaxyempire.google.activity.login;

import com.rentevo.galaxyempire.google.utils.OnValueChangeListener;

/**
 * Forwards a value change to updatePageArrows with one added, so a value of 0 is passed on as 1.
 */
class LoginAccountSelectListener implements OnValueChangeListener {

    final LoginAccountActivity activity;

    LoginAccountSelectListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {

        activity.updatePageArrows(value + 1);
    }
}
