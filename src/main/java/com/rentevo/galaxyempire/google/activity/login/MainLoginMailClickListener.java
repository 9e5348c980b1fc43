package com.rentevo.galaxyempire.google.activity.login;

import android.content.Intent;
import android.view.View;

import com.rentevo.galaxyempire.google.activity.setting.SettingOtherMailActivity;

/**
 * Opens SettingOtherMailActivity with a plain explicit intent and no extras; the login activity is
 * not finished, so back returns to it.
 */
class MainLoginMailClickListener implements View.OnClickListener {

    final MainLoginActivity activity;

    MainLoginMailClickListener(MainLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SettingOtherMailActivity.class);
        activity.startActivity(intent);
    }
}
