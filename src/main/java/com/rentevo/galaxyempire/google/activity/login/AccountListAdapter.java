/*
 * Supplies one grid cell per Server, inflating the phone layout when layoutType is 1 and the
 * tablet layout when it is 0. getView builds a new cell on every call, scales its sizes and text
 * through GameHelper, fills in the name and new marker, and records the cell in createdViews.
 * clearSelection walks createdViews to reset every cell built so far, so the highlight lives in
 * the views, not in the server list.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {

    private ArrayList servers = null;
    private Activity context = null;

    /**
     * Every view getView has returned, in creation order; clearSelection iterates over it.
     */
    private ArrayList createdViews = null;
    /* 1: phone layout, 0: tablet layout */
    private int layoutType = -1;
    /**
     * Only the value 0 has an effect, and only in the phone layout, where cell 0 starts
     * highlighted.
     */
    int selectedPosition = -1;

    public static int columnCount = 6;

    public AccountListAdapter(Activity context, ArrayList servers, int lType, int selectedPos) {
        this.context = context;
        this.servers = servers;

        layoutType = lType;
        createdViews = new ArrayList();

        selectedPosition = selectedPos;
    }

    public int getCount() {
        return servers.size();
    }

    /**
     * Entries are expected to be Server objects; getView and getServerAt cast them.
     */
    public Object getItem(int index) {
        return servers.get(index);
    }

    public long getItemId(int index) {
        // Ids are plain positions, so they shift whenever the list changes.
        return index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {

        View view = null;

        // convertView is ignored, so each call inflates a new layout; with a layoutType other than
        // 0 or 1 nothing is inflated and null is returned.
        if (layoutType == 1)
            view = context.getLayoutInflater().inflate(R.layout.pagescroll_account_phone, null);
        else if (layoutType == 0)
            view = context.getLayoutInflater().inflate(R.layout.pagescroll_account_tablet, null);

        if (view != null) {
            Server server = (Server) servers.get(index);

            TextView newView = (TextView) view.findViewById(R.id.LoginAccountReconnectDate);
            TextView serverNameText = (TextView) view.findViewById(R.id.LoginAccountReconnectTime);

            // Sizes are given in base units and scaled by GameHelper.scaleValue: 50 wide for the
            // new marker, and for the name 170 by 36 on phone or 150 wide on tablet.
            newView.getLayoutParams().width = GameHelper.scaleValue(50);
            GameHelper.scaleTextSize(newView);
            GameHelper.scaleTextSize(serverNameText);

            if (layoutType == 1) {
                serverNameText.getLayoutParams().width = GameHelper.scaleValue(170);
                serverNameText.getLayoutParams().height = GameHelper.scaleValue(36);

            } else if (layoutType == 0) {
                serverNameText.getLayoutParams().width = GameHelper.scaleValue(150);
            }

            serverNameText.setText(server.getServerName());

            // The new marker is shown or hidden only when the server has a name; otherwise it
            // keeps the visibility set in the layout.
            if (server.getServerName() != null) {
                if (server.isNew())
                    newView.setVisibility(View.VISIBLE);
                else
                    newView.setVisibility(View.GONE);

                serverNameText.setText(server.getServerName());
            }

            /* highlight the first cell when it is the selected one */
            if (index == 0) {
                // Tablet cells are never highlighted here, even when selectedPosition is 0.
                if (layoutType == 1 && selectedPosition == 0) {
                    LinearLayout l = (LinearLayout) view.findViewById(R.id.LoginAccountReconnectLLayout);
                    l.setBackgroundResource(R.drawable.btn_selected);

                    serverNameText.setTextColor(context.getResources().getColor(R.color.loginServer_lefttime_font_selected));
                }
            }
        }

        createdViews.add(view);
        return view;
    }

    public Server getServerAt(int index) {
        // A null or empty list gives null, but a non-empty list still throws for an out-of-range
        // index.
        if (servers == null || servers.size() <= 0)
            return null;

        Server item = (Server) servers.get(index);
        return item;
    }

    public void clearSelection() {
        // Every cell getView has built loses its background and gets the not-selected colour,
        // including cells no longer on screen.
        for (Object item : createdViews) {
            View view = (View) item;
            LinearLayout l = ((LinearLayout) view.findViewById(R.id.LoginAccountReconnectLLayout));
            l.setBackgroundDrawable(null);
            TextView serverNameText = ((TextView) view.findViewById(R.id.LoginAccountReconnectTime));
            serverNameText.setTextColor(context.getResources().getColor(R.color.loginServer_lefttime_font_not_selected));
        }
    }
}
