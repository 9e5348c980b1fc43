/*
 * Hides the soft keyboard whenever the combat list is touched, using that list's window token;
 * returning false leaves the touch unconsumed, so the list still handles it as usual.
 */
package com.rentevo.galaxyempire.google.activity.building.fleet;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CombatListTouchListener implements View.OnTouchListener {
    final FleetConstructActivity activity;

    CombatListTouchListener(FleetConstructActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.inputMethodManager.hideSoftInputFromWindow(activity.combatList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
