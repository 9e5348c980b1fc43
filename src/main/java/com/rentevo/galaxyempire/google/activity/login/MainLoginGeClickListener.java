package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;

/**
 * Click handler that passes the clicked view to the activity's onGEBTNCLick and does nothing else.
 */
class MainLoginGeClickListener implements View.OnClickListener {

    final MainLoginActivity activity;

    MainLoginGeClickListener(MainLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onGEBTNCLick(view);
    }
}
