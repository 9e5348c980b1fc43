/*
 * Tab container that holds two child activities, FleetsDispatchActivity and
 * HangingMonitorActivity, switched by a radio group instead of visible tab indicators. Checking a
 * radio button runs onCheckedChanged, which recolors both buttons, swaps the background and
 * selects the tab by its tag. The starting tab comes from the fleetsSwitch intent extra, and a
 * notification observer switches to the route tab when the matching notification arrives.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

public class FleetsSwitchActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioButton dispatchButton, routeButton;
    private TabHost tabHost;
    private RelativeLayout background;

    /**
     * Tag of the tab to open first, taken from the intent extra; restoreSelection deals with null
     * and with unknown values.
     */
    private String fleetsSwitch;

    @Override
    protected void onCreate(Bundle inst) {
        super.onCreate(inst);

        Intent i = getIntent();
        fleetsSwitch = i.getStringExtra("fleetsSwitch");

        // The callback is named by a string, so it must match switchActivity; onDestroy removes
        // the observer.
        NotificationCenter.getInstance().addObserver(this, "switchActivity", "K_NOTIFICATION_SELECT_HANGING_ACTIVITY", null);

        // initViews must run first because the later steps use the views it finds.
        // restoreSelection comes last so that the listener is set and the tab host exists when the
        // check change arrives.
        initViews();
        setupRadioGroup();
        setupTabs();

        restoreSelection();
    }

    @Override
    public void onBackPressed() {
        // Clears the dispatch screen's pending send info before the activity closes.
        FleetsDispatchActivity.setSendInfo((FleetSlot) null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this);
        super.onDestroy();
    }

    private void initViews() {
        setContentView(R.layout.activity_fleetsswitch);

        GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.switch_background));
        background = (RelativeLayout) findViewById(R.id.switch_background);

        dispatchButton = (RadioButton) findViewById(R.id.switch_dispatch_switch);
        routeButton = (RadioButton) findViewById(R.id.switch_route_switch);
    }

    private void setupRadioGroup() {
        RadioGroup group = (RadioGroup) findViewById(R.id.switch_radio_group);
        group.setOnCheckedChangeListener(this);
    }

    private void setupTabs() {
        tabHost = getTabHost();

        TabHost.TabSpec fleetTab = tabHost.newTabSpec("dispatch_tab").setIndicator("")
                .setContent(new Intent(this, FleetsDispatchActivity.class));

        TabHost.TabSpec unitsInRouteTab = tabHost.newTabSpec("route_tab").setIndicator("")
                .setContent(new Intent(this, HangingMonitorActivity.class));

        tabHost.addTab(fleetTab);
        tabHost.addTab((unitsInRouteTab));

        // Dispatch is the default tab; restoreSelection may move to the other one.
        tabHost.setCurrentTabByTag("dispatch_tab");
    }

    /**
     * A null extra means dispatch. A value that matches neither tag checks no button, so the
     * dispatch tab stays showing without the recoloring that showDispatchTab does.
     */
    private void restoreSelection() {
        if (fleetsSwitch == null) {
            dispatchButton.setChecked(true);
        } else {
            if (fleetsSwitch.equals("dispatch_tab")) {
                dispatchButton.setChecked(true);
            } else if (fleetsSwitch.equals("route_tab")) {
                routeButton.setChecked(true);
            }
        }
    }

    /**
     * Notification callback; checking the route button fires onCheckedChanged, which shows the
     * route tab.
     */
    public void switchActivity(Notification2 notice) {
        routeButton.setChecked(true);
    }

    /**
     * Only the back button id is handled, and it goes through onBackPressed so that the send info
     * is cleared too.
     */
    public void topButtonOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    private void showDispatchTab() {
        dispatchButton.setTextColor(getResources().getColor(R.color.txt_btn_orange));
        routeButton.setTextColor(getResources().getColor(R.color.txt_white));
        background.setBackgroundResource(R.drawable.bg_fleet_dispatch);
        tabHost.setCurrentTabByTag("dispatch_tab");
    }

    private void showRouteTab() {
        dispatchButton.setTextColor(getResources().getColor(R.color.txt_white));
        routeButton.setTextColor(getResources().getColor(R.color.txt_btn_orange));
        background.setBackgroundResource(R.drawable.bg_fleet_route);
        tabHost.setCurrentTabByTag("route_tab");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two buttons are ignored.
        switch (checkedId) {

            case R.id.switch_dispatch_switch:
                showDispatchTab();
                break;

            case R.id.switch_route_switch:
                showRouteTab();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.a_2.b(this);
    }
}
