/*
 * Turns a dialog cancel into a back key press by calling the activity's onKeyDown with
 * KEYCODE_BACK and a null KeyEvent.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyCancelListener implements DialogInterface.OnCancelListener {
    Activity activity;

    public BackKeyCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }

}
