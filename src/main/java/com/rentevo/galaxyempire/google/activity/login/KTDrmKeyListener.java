/*
 * Key handler for a KT DRM dialog: returning true for menu, search and back consumes them, so back
 * cannot cancel the dialog; other keys get default handling.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KTDrmKeyListener implements DialogInterface.OnKeyListener {

    final KTDrmActivity activity;

    KTDrmKeyListener(KTDrmActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return false;
    }
}
