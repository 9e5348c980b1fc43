/*
 * Hides the soft keyboard whenever the civil list is touched, using that list's window token;
 * returning false leaves the touch unconsumed, so the list still gets its normal scrolling and
 * tapping.
 */
package com.rentevo.galaxyempire.google.activity.building.fleet;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CivilListTouchListener implements View.OnTouchListener {
    final FleetConstructActivity activity;

    CivilListTouchListener(FleetConstructActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.civilList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
