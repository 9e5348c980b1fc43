package com.rentevo.galaxyempire.google.activity.login;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

/**
 * Handles a tap on a saved account: the row is restyled, the account becomes selectedAccount, and
 * the next step depends on its server. With no server, a small dialog asks for confirmation,
 * handled by LoginAccountConfirmListener; with a server, login proceeds through animateOutLogin.
 */
class LoginAccountItemSelectListener implements AdapterView.OnItemClickListener {

    final LoginAccountActivity activity;

    LoginAccountItemSelectListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        view.setBackgroundResource(R.drawable.slide_group);

        float fontSize = 320 / GameConfig.screenWidth * 28;
        TextView newView = (TextView) view.findViewById(R.id.MessageScrollElementLatter);
        TextView newAccountName = (TextView) view.findViewById(R.id.LoginAccountReconnectTime);

        newView.setTextColor(Color.WHITE);
        newView.setTextSize(fontSize);
        newAccountName.setTextColor(Color.WHITE);
        newAccountName.setTextSize(fontSize);

        MessageDialog confirmDialog;

        activity.selectedAccount = ((Account) activity.accountAdapter.getItem(position));
        if (activity.selectedAccount.getServer() == null) {

            confirmDialog = MessageDialog.createDialog().showSmallLayout();
            confirmDialog.setMessage(activity.getString(R.string.str_del_selected_account)).setConfirmListener(new LoginAccountConfirmListener(this, confirmDialog)).show();
        } else {

            // Name input, login button and list are disabled and loginState set to 1 before the
            // animation, so no second tap can start another login meanwhile.
            activity.rightButtonText.setEnabled(false);
            activity.accountNameInput.setEnabled(false);
            activity.loginButton.setEnabled(false);
            activity.loginState = 1;
            activity.accountList.setEnabled(false);
            activity.animateOutLogin();
        }
    }
}
