/*
 * Swallows menu, search and back on an LGU DRM dialog by returning true, so the dialog cannot be
 * cancelled by back; other keys pass through.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LGUDrmKeyListener implements DialogInterface.OnKeyListener {

    final LGUDrmActivity activity;

    LGUDrmKeyListener(LGUDrmActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return false;
    }
}
