/*
 * Lists the player's fleet hanging events from the shared game state and keeps the list current.
 * bindData registers for the events-updated notification, and each notification gives the adapter
 * the current list and shows or hides an empty-state text. The destroyed flag stops updates that
 * arrive after onDestroy, by which time the adapter has been released and set to null.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class HangingMonitorActivity extends GEActivity {

    private ListView eventList;
    private TextView emptyText;
    private FleetListAdapter adapter;
    private PlayerInfo fleetData;

    /**
     * Set first in onDestroy so that a late notification skips updateEvents' work on the adapter
     * that has been set to null.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle inst) {
        super.onCreate(inst);

        // This must run before initViews, which reads fleetData.
        bindData(BuildingEffects.getInstance().getGameState());

        setContentView(R.layout.activity_fleets_route);
        initViews();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;

        if (eventList != null) {
            eventList.removeAllViewsInLayout();
            eventList = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        NotificationCenter.getInstance().removeObserver(this);
        super.onDestroy();

        System.gc();
    }

    private void initViews() {
        GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.fleets_route_parent));
        eventList = (ListView) findViewById(R.id.fleets_route_lv);

        // The adapter gets the list as it is now; updateEvents later hands it whatever list the
        // game state returns at that time.
        adapter = new FleetListAdapter(this, fleetData.getFleetHangingEvents());
        eventList.setAdapter(adapter);

        emptyText = (TextView) findViewById(R.id.fleet_route_empty_text);

        updateEmptyText();
    }

    private void updateEmptyText() {
        // The empty text is visible exactly when the event list has no entries.
        if (fleetData.getFleetHangingEvents().size() > 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public void topButtonOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();

                break;
        }
    }

    public void confirmBtnOnClick(View v) {

    }

    public void bindData(PlayerInfo data) {
        fleetData = data;
        NotificationCenter.getInstance().addObserver(this, "updateEvents", "K_NOTIFICATION_FLEET_HANGING_EVENTS_UPDATED", null);
    }

    /**
     * Called by name through the observer that bindData registers.
     */
    public void updateEvents(Notification2 notice) {
        if (!destroyed) {
            adapter.setFleets(fleetData.getFleetHangingEvents());
            adapter.notifyDataSetChanged();
            updateEmptyText();
        }
    }
}
