package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;
import android.widget.AdapterView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

/**
 * On a long press, stores the pressed account as pendingAccount and shows a small dialog with
 * buttons and the str_del_confirm_title message.
 */
class LoginAccountLongClickListener implements AdapterView.OnItemLongClickListener {

    final LoginAccountActivity activity;

    LoginAccountLongClickListener(LoginAccountActivity activity) {
        this.activity = (activity);
    }

    @Override
    public boolean onItemLongClick(AdapterView arg0, View view, int position, long index) {
        activity.pendingAccount = ((Account) activity.accountAdapter.getItem(position));
        activity.messageDialog = MessageDialog.createDialog().showSmallWithButtons();
        activity.messageDialog.setMessage(activity.getString(R.string.str_del_confirm_title));
        activity.messageDialog.show();
        // Returning false leaves the long press unconsumed, so the list may still deliver an
        // ordinary click after it.
        return false;
    }
}
