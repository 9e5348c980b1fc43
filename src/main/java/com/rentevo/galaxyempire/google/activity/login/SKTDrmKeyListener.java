package com.rentevo.galaxyempire.google.activity.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handler for an SKT DRM dialog: menu, search and back are consumed by returning true, so back
 * cannot dismiss it; any other key falls through.
 */
class SKTDrmKeyListener implements DialogInterface.OnKeyListener {

    final SKTDrmActivity activity;

    SKTDrmKeyListener(SKTDrmActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return false;
    }
}
