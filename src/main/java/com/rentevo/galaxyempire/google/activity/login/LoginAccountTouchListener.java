package com.rentevo.galaxyempire.google.activity.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the keyboard on any touch and returns true, consuming the event so the view's own touch
 * handling never runs.
 */
class LoginAccountTouchListener implements View.OnTouchListener {

    final LoginAccountActivity activity;

    LoginAccountTouchListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard();
        return true;
    }
}
