package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;

/**
 * Click handler that calls openPrivacyPolicy on its MainLoginActivity, whichever view it is
 * attached to.
 */
class MainLoginActionClickListener implements View.OnClickListener {

    final MainLoginActivity activity;

    MainLoginActionClickListener(MainLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openPrivacyPolicy();
    }
}
