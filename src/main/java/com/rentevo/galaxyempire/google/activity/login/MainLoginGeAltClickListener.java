package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;

/**
 * Click handler that forwards the clicked view to onGEBTNCLick on the activity, the same call
 * MainLoginGeClickListener makes.
 */
class MainLoginGeAltClickListener implements View.OnClickListener {

    final MainLoginActivity activity;

    MainLoginGeAltClickListener(MainLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onGEBTNCLick(view);
    }
}
