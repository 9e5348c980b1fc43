package com.rentevo.galaxyempire.google.activity.login;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.Server;

/**
 * Makes a tapped server cell the single selection across all pages of the paged server grid and
 * records that server on the activity.
 */
class LoginAccountItemClickListener implements AdapterView.OnItemClickListener {

    final LoginAccountActivity activity;

    LoginAccountItemClickListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        /*색션이 바뀌는 경우 초기화*/
        for (int i = 0; i < activity.pageScrollLayout.getChildCount(); i++) {
            // Every child of pageScrollLayout must be a GridView backed by an AccountListAdapter,
            // or these casts fail; clearing every page first leaves exactly one highlighted cell.
            GridView currentChildLayout = (GridView) activity.pageScrollLayout.getChildAt(i);
            AccountListAdapter adapter = (AccountListAdapter) currentChildLayout.getAdapter();
            adapter.clearSelection();
        }

        ((LinearLayout) view.findViewById(R.id.LoginAccountReconnectLLayout)).setBackgroundResource(R.drawable.btn_selected);
        TextView newAccountName = (TextView) view.findViewById(R.id.LoginAccountReconnectTime);
        newAccountName.setTextColor(Color.WHITE);

        // The tapped server becomes selectedServer, and its name is shown in accountLabel.
        activity.accountSelected = true;
        activity.selectedServer = ((Server) parent.getItemAtPosition(position));
        activity.accountLabel.setText(activity.selectedServer.getServerName());
        activity.hideKeyboard();
    }
}
