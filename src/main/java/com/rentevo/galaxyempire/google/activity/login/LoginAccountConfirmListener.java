/*
 * Confirm handler for the delete dialog opened by LoginAccountItemSelectListener, which it uses to
 * reach the activity. It removes selectedAccount from GameDataStore and from the adapter,
 * refreshes the list, runs the right-button action and focuses the password field.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.view.View;

import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

class LoginAccountConfirmListener implements View.OnClickListener {

    private final MessageDialog dialog;

    final LoginAccountItemSelectListener itemListener;

    LoginAccountConfirmListener(LoginAccountItemSelectListener itemListener, MessageDialog dialog) {
        this.itemListener = itemListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        GameDataStore.getInstance().deleteAccount(itemListener.activity.selectedAccount);
        itemListener.activity.accountAdapter.removeAccount(itemListener.activity.selectedAccount);
        itemListener.activity.accountAdapter.notifyDataSetChanged();

        itemListener.activity.onRightBTNClick(itemListener.activity.rightButtonText);
        // selectedAccount is still read after removal, so the name field is prefilled with the
        // deleted account's username.
        itemListener.activity.accountNameInput.setText(itemListener.activity.selectedAccount.getUsername());
        itemListener.activity.passwordInput.requestFocus();

        dialog.dismiss();
    }
}
