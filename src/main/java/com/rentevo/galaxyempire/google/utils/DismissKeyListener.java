/*
 * On the back key, dismisses GameHelper.popupWindow, and it returns false so the key event still
 * reaches other handlers.
 */
package com.rentevo.galaxyempire.google.utils;

import android.view.KeyEvent;
import android.view.View;

class DismissKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameHelper.popupWindow.dismiss();
        }

        return false;
    }

}
