/*
 * Hides the soft keyboard whenever the defense list is touched, using that list's window token;
 * returning false does not consume the touch, so the list still scrolls and takes taps.
 */
package com.rentevo.galaxyempire.google.activity.building.fleet;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DefenseListTouchListener implements View.OnTouchListener {
    final FleetConstructActivity activity;

    DefenseListTouchListener(FleetConstructActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.defenseList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
