/*
 * Shows the active planet's fleet units in three tabbed lists (civil, combat, defense) and sends
 * build, speed-up and purchase requests for them. loadData sorts the fleets into fleetGroups, and
 * setupListViews binds one adapter to each group. refreshLists regroups the fleets and notifies
 * all three adapters whenever a building-events notification or a request callback arrives. A
 * speed-up takes two steps: processingOnClick stores the event and item and asks for the cost,
 * onJson shows a confirmation dialog for that event, and alertBtnOnClick sends the purchase with
 * the stored id. The destroyed flag turns late callbacks into no-ops once onDestroy has released
 * the views.
 */
package com.rentevo.galaxyempire.google.activity.building.fleet;

import android.app.TabActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.ShipType;
import com.rentevo.galaxyempire.google.activity.building.CommonInfoActivity;
import com.rentevo.galaxyempire.google.activity.building.research.TechTreeActivity;
import com.rentevo.galaxyempire.google.callback.JsonIntListener2;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerY;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.list.FleetItemView;
import com.rentevo.galaxyempire.google.utils.list.FleetListAdapter;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the radio-group listener and as the listener for both request callback styles, so every
 * request sent from here reports back to this instance.
 */
public class FleetConstructActivity extends TabActivity implements OnCheckedChangeListener, VoidIntListenerY, JsonIntListener2 {
    /**
     * These fields are package-private so the per-list touch listeners can read their window
     * tokens; onDestroy sets them to null.
     */
    CustomListView combatList;
    CustomListView civilList;
    CustomListView defenseList;
    private TabHost tabHost;
    /**
     * Active scene taken from BuildingEffects; it supplies the fleets that get grouped and is
     * passed to the speed-up purchase request.
     */
    private Planet fleetManager;
    private MessageDialog alertDialog;
    /**
     * Holds three ArrayLists indexed by categoryOf. groupFleets clears and refills the same inner
     * lists that setupListViews handed to the adapters, rather than replacing them.
     */
    private ArrayList fleetGroups;
    private FleetListAdapter combatAdapter;
    private FleetListAdapter civilAdapter;
    private FleetListAdapter defenseAdapter;

    /**
     * Passed to all three adapters; it applies progress and remaining-time messages to item views.
     */
    private Handler messageHandler = new FleetMessageHandler(this);

    /**
     * Set in onPause, so onResume restores GameHelper.activity only when coming back from a pause.
     */
    private boolean paused = false;
    private boolean destroyed = false;

    /**
     * The event id and item of the speed-up being priced. processingOnClick sets them, onJson
     * matches the response against the id, and the OK button reuses both.
     */
    private long pendingEventId;
    private FleetItemView pendingItem;

    InputMethodManager inputMethodManager;

    // 0 = civil, 1 = combat, 2 = defense
    private int categoryOf(ShipType type) {
        // Any type not listed in either case group stays 0. For example, FT_CRUISER gives 1 and
        // FT_MK2 gives 2.
        int group = 0;
        switch (type) {
            case FT_LIGHT_FIGHTER:
            case FT_HEAVY_FIGHTER:
            case FT_CRUISER:
            case FT_BATTLESHIP:
            case FT_BATTLEECRUISER:
                group = 1;
                break;
            case FT_ROCKET_LAUNCHER:
            case FT_LIGHT_LASER:
            case FT_HEAVY_LASER:
            case FT_MK2:
            case FT_SMALL_SHIELD_DOME:
                group = 2;
                break;
        }
        return group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleet_dock_layout);

        initialize();
    }

    /**
     * The radio listener is attached last, so group.check inside setupTabs does not trigger
     * onCheckedChanged. loadData has to run before setupListViews, because the adapters take
     * fleetGroups' inner lists.
     */
    private void initialize() {
        GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.fleet_activity_root));

        // onJson later reads GameHelper.activity to fetch the confirmation string.
        GameHelper.activity = this;
        GameHelper.addActiveActivity();

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // updateEvents is registered by method name; onDestroy removes it through
        // removeObserver(this).
        NotificationCenter.getInstance().addObserver(this, "updateEvents", "K_NOTIFICATION_FLEET_BUILDING_EVENTS_UPDATED", null);

        loadData();
        setupListViews();
        setupTabs();

        setupRadioListener();
    }

    private void loadData() {
        loadFleetManager();
        groupFleets();
    }

    private void loadFleetManager() {
        fleetManager = BuildingEffects.getInstance().getActiveScene();
    }

    private void groupFleets() {
        // The lists are built once; refreshes reuse the same three lists.
        if (fleetGroups == null) {
            fleetGroups = new ArrayList();
            fleetGroups.add(new ArrayList());
            fleetGroups.add(new ArrayList());
            fleetGroups.add(new ArrayList());
        }

        // Clearing first keeps repeated refreshes from adding the same fleet twice.
        for (int i = 0; i < fleetGroups.size(); i++) {
            ((ArrayList) fleetGroups.get(i)).clear();
        }

        // fleetManager must already be loaded. Each fleet lands at index categoryOf(type), so a
        // fleet whose type changes group moves to another tab on refresh.
        for (Fleet fl : (ArrayList<Fleet>) fleetManager.getFleets()) {
            ((ArrayList) fleetGroups.get(categoryOf(fl.getFleetType()))).add(fl);
        }
    }

    private void setupListViews() {
        civilList = (CustomListView) findViewById(R.id.civil_list);
        // The three blocks differ only in group index, view id and touch listener; each adapter
        // shares messageHandler.
        civilAdapter = new FleetListAdapter((ArrayList) fleetGroups.get(0), messageHandler);
        civilList.setAdapter(civilAdapter);
        civilList.setOnTouchListener(new CivilListTouchListener(this));

        combatList = (CustomListView) findViewById(R.id.combat_list);
        combatAdapter = new FleetListAdapter((ArrayList) fleetGroups.get(1), messageHandler);
        combatList.setAdapter(combatAdapter);
        combatList.setOnTouchListener(new CombatListTouchListener(this));

        defenseList = (CustomListView) findViewById(R.id.defense_list);
        defenseAdapter = new FleetListAdapter((ArrayList) fleetGroups.get(2), messageHandler);
        defenseList.setAdapter(defenseAdapter);
        defenseList.setOnTouchListener(new DefenseListTouchListener(this));
    }

    private void setupTabs() {
        tabHost = getTabHost();

        TabSpec civiSpec = tabHost.newTabSpec("civil_tab");
        // The indicators are left empty because the fleet_tab_selector radio group switches tabs
        // through onCheckedChanged.
        civiSpec.setIndicator("");
        civiSpec.setContent(R.id.civil_list);
        tabHost.addTab(civiSpec);

        TabSpec combatSpec = tabHost.newTabSpec("combat_tab");
        combatSpec.setIndicator("");
        combatSpec.setContent(R.id.combat_list);

        tabHost.addTab(combatSpec);

        TabSpec defenseSpec = tabHost.newTabSpec("defense_tab");
        defenseSpec.setIndicator("");
        defenseSpec.setContent(R.id.defense_list);

        tabHost.addTab(defenseSpec);

        // While the rocket launcher guide is at step 1, the screen opens on the defense tab, and the
        // radio selector is checked too so it shows the same tab.
        if (GameSettings.rocketGuideStep == 1) {
            RadioGroup group = (RadioGroup) findViewById(R.id.fleet_tab_selector);
            group.check(R.id.radio_defense_tab);
            tabHost.setCurrentTabByTag("defense_tab");
        } else {
            tabHost.setCurrentTabByTag("civil_tab");
        }
    }

    private void setupRadioListener() {
        ((RadioGroup) findViewById(R.id.fleet_tab_selector)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs dismisses any open keyboard before the new list shows.
        hideKeyboard();

        // An id not listed here leaves the current tab unchanged.
        switch (checkedId) {
            case R.id.radio_civil_tab:
                tabHost.setCurrentTabByTag("civil_tab");
                break;
            case R.id.radio_combat_tab:
                tabHost.setCurrentTabByTag("combat_tab");
                break;
            case R.id.radio_defense_tab:
                tabHost.setCurrentTabByTag("defense_tab");
                break;
        }
    }

    public void topButtonOnClick(View v) {
        // Only the header back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.header_back_btn:
                finish();
                break;
        }
    }

    public void listButtonOnClick(View v) {
        hideKeyboard();

        // Each button sits at a fixed depth inside a FleetItemView, so its item is found by
        // climbing three or four parents. Moving a button in the layout would break the cast.
        FleetItemView parent;
        switch (v.getId()) {
            case R.id.midbutton:
                parent = (FleetItemView) v.getParent().getParent().getParent();
                parent.showItemPanel();
                break;
            case R.id.positivebutton:
                parent = (FleetItemView) v.getParent().getParent().getParent().getParent();
                // Sends the amount held by the item view, with this activity as the callback
                // listener, and then shows the item's build spinner.
                RequestManager.getInstance().sendBuildFleet(parent.getFleet(), parent.getItemNum(), this);
                parent.showBuildLoading();
                break;
            case R.id.cancelbutton:
                parent = (FleetItemView) v.getParent().getParent().getParent();
                ((GEApplication) getApplication()).setSessionData(parent.getFleet());
                startActivity(new Intent(this, CommonInfoActivity.class));
                break;
            case R.id.confirmbutton:
                parent = (FleetItemView) v.getParent().getParent().getParent().getParent();

                // a shield dome is dispatched one at a time
                if (parent.getFleet().getFleetType().equals(ShipType.FT_SMALL_SHIELD_DOME)) {
                    RequestManager.getInstance().sendBuildFleet(parent.getFleet(), 1L, this);
                    parent.showTechLoading();
                } else {
                    // For any type other than the shield dome, no request is sent here; only the
                    // selection panel opens.
                    parent.showFleetSelectPanel();
                }
                break;
            case R.id.techtreebutton:
                parent = (FleetItemView) v.getParent().getParent().getParent();
                ((GEApplication) getApplication()).setExtraData(parent.getFleet());
                startActivity(new Intent(this, TechTreeActivity.class));
                // This screen closes after the tech tree starts, so going back does not return
                // here.
                finish();
                break;
        }
    }

    public void processingOnClick(View v) {
        // The item is resolved before the id is checked, so any view routed to this method must
        // sit four levels inside a FleetItemView.
        FleetItemView parent = (FleetItemView) v.getParent().getParent().getParent().getParent();
        EventTracker tracker = parent.getTimerEvent();

        switch (v.getId()) {
            case R.id.speedbutton:
                // The id and item are kept so that the later onJson reply and the dialog's OK
                // button refer to the same event.
                pendingEventId = tracker.getEvent().getEventId();
                pendingItem = parent;
                RequestManager.getInstance().sendFetchFleetSpeedupInfo(pendingEventId, this);
                parent.showSpeedLoading();
                break;
        }
    }

    public void alertBtnOnClick(View v) {
        // Both buttons dismiss the dialog first; only OK sends a request.
        alertDialog.dismiss();

        switch (v.getId()) {
            case R.id.popup_cancelBtn:
                alertDialog.stopAnimation();
                break;

            case R.id.popup_okBtn:
                // Uses the pendingEventId saved by processingOnClick. onJson shows the dialog only
                // after a reply matched that id.
                RequestManager.getInstance().sendBuySpeedFleet(pendingEventId, fleetManager, this);
                alertDialog.stopAnimation();
                pendingItem.showSpeedLoading();
                break;
        }
    }

    /**
     * Rebuilds the groups from fleetManager into the lists the adapters hold, then notifies every
     * adapter so all three tabs redraw.
     */
    public void refreshLists() {
        groupFleets();
        civilAdapter.notifyDataSetChanged();
        combatAdapter.notifyDataSetChanged();
        defenseAdapter.notifyDataSetChanged();
    }

    public void updateEvents(Notification2 noti) {
        // After onDestroy the adapters are null, so a late notification is skipped.
        if(!destroyed) {
            refreshLists();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the lists also close the keyboard; the event still goes on to default
        // handling.
        hideKeyboard();
        return super.onTouchEvent(event);
    }

    private void hideKeyboard() {
        // The decor view's token covers the whole window, whichever field currently has focus.
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onResume() {
        if (paused) {
            paused = false;
            GameHelper.activity = this;
        }
        super.onResume();
        com.umeng.a.a_2.b(this);
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
        com.umeng.a.a_2.a(this);
    }

    @Override
    protected void onDestroy() {
        // Set first, so callbacks that arrive during or after teardown return without touching
        // fields that are being nulled.
        destroyed = true;

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (civilList != null) {
            // Each list, adapter and group container is detached or released and then nulled, and
            // each step is guarded in case setup never got that far.
            civilList.removeAllViewsInLayout();
            civilList = null;
        }

        if (combatList != null) {
            combatList.removeAllViewsInLayout();
            combatList = null;
        }

        if (defenseList != null) {
            defenseList.removeAllViewsInLayout();
            defenseList = null;
        }

        if (civilAdapter != null) {
            civilAdapter.releaseViews();
            civilAdapter = null;
        }

        if (combatAdapter != null) {
            combatAdapter.releaseViews();
            combatAdapter = null;
        }

        if (defenseAdapter != null) {
            defenseAdapter.releaseViews();
            defenseAdapter = null;
        }

        if (fleetGroups != null) {
            fleetGroups.clear();
            fleetGroups = null;
        }

        GameHelper.deleteActiveActivity();

        // Drops every observer of the stop-animation notification, then this activity's own
        // registrations.
        NotificationCenter.getInstance().removeObserversByName("K_NOTIFICATION_STOP_ANIM");
        NotificationCenter.getInstance().removeObserver(this);

        super.onDestroy();
        System.gc();
    }

    @Override
    public void onRequestFinished() {
        // The success path posts stop-animation and then refreshes; onProgress below follows the
        // same sequence.
        if (!destroyed) {
            NotificationCenter.getInstance().postNotification("K_NOTIFICATION_STOP_ANIM", null);
            refreshLists();
        }
    }

    @Override
    public void onProgress(int percent) {
        if(!destroyed) {
            NotificationCenter.getInstance().postNotification("K_NOTIFICATION_STOP_ANIM", null);
            refreshLists();
        }
    }

    @Override
    public void onJson(JSONObject response) {
        if (destroyed) return;
        // A reply for any event other than the stored one is ignored. A reply without event_id
        // reads as 0 and is dropped unless pendingEventId is also 0.
        if (response.optLong("event_id") != pendingEventId)
            return;
        NotificationCenter.getInstance().postNotification(
                "K_NOTIFICATION_STOP_ANIM", null);
        long darkmatter_count = response.optLong("dark_matter_count");
        // left_time is read as a double and cast to int. A missing value gives NaN, which casts to
        // 0.
        String speed_time = GameHelper.formatDuration((int) response
                .optDouble("left_time"));

        // The dialog is created once and reused for later speed-ups; onDestroy dismisses it.
        if (alertDialog == null) {
            alertDialog = MessageDialog.createDialog().withDarkMatterRows();
        }

        // The format arguments are the formatted time and then the dark matter count, and the same
        // two values go into the extra-values map.
        alertDialog.setMessage(
                String.format(GameHelper.activity.getString(R.string.speed_up_confirm_message), speed_time, darkmatter_count)
        ).setExtraValues(buildSpeedUpParams(darkmatter_count, speed_time));
        alertDialog.show();
    }

    /**
     * Builds the map under the keys darkmatter_num and speed_time, with the count stored as its
     * decimal string. For example, 250 becomes "250".
     */
    private HashMap buildSpeedUpParams(long darkmatterCount, String speedTime) {
        HashMap params = new HashMap();
        params.put("darkmatter_num", Long.toString(darkmatterCount));
        params.put("speed_time", speedTime);
        return params;
    }

    @Override
    public void onIndex10(int errorCode) {
        // An error stops the animations but leaves the lists as they were.
        if (!destroyed)
            NotificationCenter.getInstance().postNotification("K_NOTIFICATION_STOP_ANIM", null);
    }

    // Lifecycle Events
    @Override
    protected void onRestart() {
        // GameHelper is told about the restart before the framework callback runs, and about the
        // stop in onStop below.
        GameHelper.activityRestarted();
        super.onRestart();
    }

    @Override
    public void onStop() {
        GameHelper.activityStopped();
        super.onStop();
    }
}
