package com.rentevo.galaxyempire.google.activity.building.radar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.CommonInfoActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.EnhanceType;
import com.rentevo.galaxyempire.google.event.BuildingEvent;
import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntDispatch;
import com.rentevo.galaxyempire.google.callback.JsonIndexListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerP;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerQ;
import com.rentevo.galaxyempire.google.utils.BuildingTextHelper;
import com.rentevo.galaxyempire.google.utils.CustomToggleButton;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.observer.Notifier;
import com.rentevo.galaxyempire.google.utils.observer.Observer;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.sound.SoundEngine;
import org.json.JSONObject;

/**
 * Screen for one radar building. It shows the radar's on/off toggle and the fleets the planet's
 * radar lists. It also shows either the idle panel (upgrade costs) or the upgrading panel
 * (progress), depending on whether an event tracker exists for this building. The screen
 * implements the request callbacks itself, so it passes itself straight to RequestManager.
 */
public class RadarActivity extends GEActivity implements View.OnClickListener, JsonIndexListener, IntDispatch,
        VoidIntListenerP, VoidIntListenerQ, Observer {
    /* Data Elements */
    private PlanetBuilding radar = null;
    /**
     * Package-visible so ToggleClickListener can pass the planet to the toggle request.
     */
    Planet buildingData;

    /**
     * Both colors are read from resources in loadData; -1 holds only until then.
     */
    private int idleColor = -1;
    private int workingColor = -1;

    /**
     * Set when the user leaves or the activity is destroyed. Request callbacks that arrive later
     * check it and then skip all view work.
     */
    private boolean destroyed = false;

    // Audio Element
    private boolean playUpgradeSound = true;
    /**
     * Cleared before the demolish dialog opens and set by the cancel path, so onStart2
     * plays its sound only for the latter.
     */
    private boolean playFinishSound = true;
    /**
     * Set by a toggle response so updateToggle plays exactly one click. It is cleared as soon as
     * that click plays, so refreshes from other causes stay silent.
     */
    private boolean playToggleSound = false;
    private SoundEngine soundEngine = null;

    // Resources Lacking Flags and Messages
    private boolean hasEnoughResources = true;
    /**
     * Holds the name of the last resource found short in showIdleView. Metal is checked last, so
     * it wins when several are lacking.
     */
    private String lackMessage = "";

    /**
     * Holds the demolish and dark matter dialogs, whose tag onClick reads. The resource-lack
     * dialog is kept only locally.
     */
    private MessageDialog dialog;
    private LoadingView loadingView;

    // Event Tracker for supporting the event bar update and rest time update
    private EventTracker currentEvent;
    private ImageView iconImage;
    private TextView titleText;
    private TextView levelText;
    CustomToggleButton toggleButton;
    private TextView toggleStatusText;
    private GridView infoGrid;
    private ViewGroup idleLayout;

    private TextView metalCostText;
    private TextView crystalCostText;
    private TextView deuteriumCostText;

    private TextView timeText;
    private TextView darkMatterText;
    private Button speedUpButton;
    private Button upgradeButton;
    private Button startButton;

    private ViewGroup upgradingLayout;

    private TextView currentLevelText;
    private TextView nextLevelText;
    ProgressBar progressBar;
    TextView progressText;
    private TextView actionText;
    TextView restTimeText;
    private Button cancelButton;
    private Button finishButton;

    /**
     * Created together with the activity on the main thread, so messages posted from tracker
     * notifications are applied on the UI thread.
     */
    private Handler handler = new RadarHandler(this);

    /* Life Cycle Methods */
    /**
     * Initiate the activity, retrieve the data, initial the views.
     * 
     * @param savedInstanceState The saved bundled of the last instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_radar);
        GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.layout_root));
        initialize();
    }

    /**
     * Initiate the data loading, and initiate the views;
     */
    private void initialize() {
        // Must run before refreshView, which reads radar, buildingData and currentEvent set here.
        loadData();
        if (radar == null) {
            return;
        }
        refreshView();

        // The engine is shared through BuildingEffects. The four effects are preloaded so the
        // first click plays without delay.
        soundEngine = BuildingEffects.getInstance().getSoundEngine();
        soundEngine.preloadEffect(this, R.raw.click_radar1);
        soundEngine.preloadEffect(this, R.raw.click_radar0);
        soundEngine.preloadEffect(this, R.raw.building_click);
        soundEngine.preloadEffect(this, R.raw.finish_load);

        // NotificationCenter calls updateEvents by name when building events change; onDestroy
        // removes this registration.
        NotificationCenter.getInstance().addObserver(this, "updateEvents", "K_NOTIFICATION_BUILDING_EVENTS_UPDATED",
                null);
    }

    /**
     * Load the radar building from the application cache and the current
     * planet.
     */
    private void loadData() {
        // get the current selected radar from application cache
        GEApplication game = (GEApplication) getApplication();
        PlanetBuilding data = game.getRadarBuilding();

        if (data != null) {
            radar = data;
        } else {
            Log.e("GE Debug", "RadarActivity get null radar");
            finish();
            return;
        }

        // get the colors for the radar status
        workingColor = getResources().getColor(R.color.order_btn_bg_color_normal);
        idleColor = getResources().getColor(R.color.order_btn_bg_color_red);

        buildingData = BuildingEffects.getInstance().getActiveScene();

        bindEvent();
    }

    /**
     * Finds the first event tracker whose owner is a PlanetBuilding with this radar's building id.
     * Ids are compared rather than objects because updateEvents may replace radar with a new
     * instance. With no such tracker, currentEvent becomes null and refreshView shows the idle
     * panel.
     */
    private void bindEvent() {
        EventManager eventManager = EventManager.getInstance();
        List events = eventManager.getEvents();

        // bind events for events updater
        Iterator i = events.iterator();
        EventTracker tracker = null;
        while (i.hasNext()) {
            EventTracker c = (EventTracker) i.next();
            Object o = c.getOwner();
            if (o instanceof PlanetBuilding && ((PlanetBuilding) o).getBuildingId() == radar.getBuildingId()) {
                tracker = c;
                break;
            }
        }

        // Rebinding only on change keeps repeated updateEvents calls from adding this observer
        // twice to the same tracker.
        if (currentEvent != tracker) {
            // remove the old observers
            if (currentEvent != null) {
                currentEvent.removeObserver(this);
            }

            // bind the new one
            currentEvent = tracker;
            if (currentEvent != null) {
                currentEvent.addObserver(this, "progress");
                currentEvent.addObserver(this, "restTime");
            }
        }
    }

    /**
     * Refresh the view. This method may be called from others if any data
     * update event received
     */
    private void refreshView() {
        // titleText doubles as a first-call flag: views are looked up and the toggle listener
        // attached only once.
        if (titleText == null) {
            titleText = (TextView) findViewById(R.id.text_building_title);
            levelText = (TextView) findViewById(R.id.text_status_status);

            iconImage = (ImageView) findViewById(R.id.image_building_icon);

            toggleButton = (CustomToggleButton) findViewById(R.id.button_toggle);
            toggleStatusText = (TextView) findViewById(R.id.text_toggle_status);

            infoGrid = (GridView) findViewById(R.id.grid_status_info);

            toggleButton.setOnClickListener(new ToggleClickListener(this));
            // The start position comes from the planet once; later changes go through
            // updateToggle.
            toggleButton.setPositionAnimated(buildingData.isRadarOn());
        }

        titleText.setText(radar.getBuildingName());
        levelText.setText(String.format(getString(R.string.building_level), radar.getBuildingLevel()));
        updateToggle();
        updateList();

        if (currentEvent == null) {
            showIdleView();
        } else {
            showUpgradingView();
        }
    }

    /**
     * Refresh the status toggle.
     */
    private void updateToggle() {
        // The second argument is true when the planet cannot use the radar, selecting the other
        // icon variant.
        iconImage.setImageResource(BuildingTextHelper.getBuildingNameId(radar.getBuildingType(),
                !buildingData.isRadarAble()));

        if (buildingData.isRadarOn()) {
            if (playToggleSound) {
                playToggleSound = false;
                if (soundEngine != null && soundEngine.isSoundOn()) {
                    soundEngine.playEffect(this, R.raw.click_radar1);
                }
            }

            toggleButton.setChecked(true);
            // The radar can be switched on but unable to work. The toggle then stays checked but
            // shows the non-working state and the "deactive" text.
            if (buildingData.isRadarAble()) {
                toggleButton.setWorkingState(true);
                toggleStatusText.setText(getString(R.string.active));
                toggleStatusText.setTextColor(workingColor);
            } else {
                toggleButton.setWorkingState(false);
                toggleStatusText.setText(getString(R.string.deactive));
                toggleStatusText.setTextColor(idleColor);
            }
        } else {
            toggleButton.setChecked(false);
            toggleStatusText.setText(getString(R.string.inactive));
            toggleStatusText.setTextColor(idleColor);

            if (playToggleSound) {
                playToggleSound = false;
                if (soundEngine != null && soundEngine.isSoundOn()) {
                    soundEngine.playEffect(this, R.raw.click_radar0);
                }
            }
        }
    }

    /**
     * Refresh the grid list view with latest radar information.
     */
    private void updateList() {
        List<String> list = new ArrayList<String>();

        Iterator ii = buildingData.getRadarFleets().iterator();
        while (ii.hasNext()) {
            // Each fleet string gets a middle-dot bullet prefix.
            list.add(" \u00b7 " + (String) ii.next());
        }

        // A new adapter is built on every refresh; an empty fleet list leaves the grid empty.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.expandablelistview_item, list);
        infoGrid.setAdapter(adapter);
    }

    /**
     * Switch to the IDLE view.
     */
    private void showIdleView() {
        if (upgradingLayout != null) {
            upgradingLayout.setVisibility(View.GONE);
        }
        if (idleLayout == null) {
            // A ViewStub inflates only once and its id then no longer resolves, so idleLayout is
            // kept and reused.
            idleLayout = (ViewGroup) ((ViewStub) findViewById(R.id.viewStub_idle)).inflate();
            GameHelper.scaleViewGroupChildren(idleLayout, true);

            metalCostText = (TextView) idleLayout.findViewById(R.id.text_building_metal);
            crystalCostText = (TextView) idleLayout.findViewById(R.id.text_building_energy);
            deuteriumCostText = (TextView) idleLayout.findViewById(R.id.text_building_deuterium);
            timeText = (TextView) idleLayout.findViewById(R.id.text_building_time);

            darkMatterText = (TextView) idleLayout.findViewById(R.id.text_building_dark_matter);

            speedUpButton = (Button) idleLayout.findViewById(R.id.button_speed_up);
            upgradeButton = (Button) idleLayout.findViewById(R.id.button_upgrade);
            startButton = (Button) idleLayout.findViewById(R.id.button_building_start);
        }

        // the buttons may have been disabled by a previous request, so they
        // must be enabled again.
        setIdleButtonsEnabled(true);

        // At level 1 or below only the start button shows. Above that, the upgrade button and the
        // button_speed_up button (which opens the demolish confirmation) replace it.
        if (radar.getBuildingLevel() <= 1) {
            speedUpButton.setVisibility(View.INVISIBLE);
            upgradeButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.VISIBLE);
        } else {
            speedUpButton.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.INVISIBLE);
        }

        // Reset before the three checks; any shortfall clears it. For example, 300 deuterium held
        // against 500 required gives -200, so the cost turns red and upgradeBtnOnClick shows the
        // lack dialog instead of sending a request.
        hasEnoughResources = true;
        deuteriumCostText.setText(Long.toString(radar.getUpDeuteriumRequire()));
        if (buildingData.getDeuterium() - radar.getUpDeuteriumRequire() < 0) {
            hasEnoughResources = false;
            lackMessage = getString(R.string.deuterium);
            deuteriumCostText.setTextColor(0xffff0000);
        } else {
            deuteriumCostText.setTextColor(0xffffffff);
        }

        crystalCostText.setText(Long.toString(radar.getUpCrystalRequire()));
        if (buildingData.getCrystal() - radar.getUpCrystalRequire() < 0) {
            hasEnoughResources = false;
            lackMessage = getString(R.string.crystal);
            crystalCostText.setTextColor(0xffff0000);
        } else {
            crystalCostText.setTextColor(0xffffffff);
        }

        metalCostText.setText(Long.toString(radar.getUpMetalRequire()));
        if (buildingData.getMetal() - radar.getUpMetalRequire() < 0) {
            hasEnoughResources = false;
            lackMessage = getString(R.string.metal);
            metalCostText.setTextColor(0xffff0000);
        } else {
            metalCostText.setTextColor(0xffffffff);
        }

        timeText.setText(GameHelper.formatDuration((int) radar.getUpTime()));

        darkMatterText.setText(Long.toString(radar.getUpExtraEnergy()));
        // An energy shortfall only colors this text; it does not clear hasEnoughResources.
        darkMatterText.setTextColor(buildingData.getEnergyLeft() < radar.getUpExtraEnergy() ? 0xffff0000 : 0xffffffff);

        idleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switch to the UPGRADING view.
     */
    private void showUpgradingView() {

        if (idleLayout != null) {
            idleLayout.setVisibility(View.GONE);
        }
        if (upgradingLayout == null) {
            upgradingLayout = (ViewGroup) ((ViewStub) findViewById(R.id.viewStub_upgrading)).inflate();
            GameHelper.scaleViewGroupChildren(upgradingLayout, true);

            currentLevelText = (TextView) upgradingLayout.findViewById(R.id.text_current_level);
            nextLevelText = (TextView) upgradingLayout.findViewById(R.id.text_next_level);
            progressBar = (ProgressBar) upgradingLayout.findViewById(R.id.bar_build_status);
            progressText = (TextView) upgradingLayout.findViewById(R.id.text_progress);
            actionText = (TextView) upgradingLayout.findViewById(R.id.text_building_status);
            restTimeText = (TextView) upgradingLayout.findViewById(R.id.text_rest_time);
            cancelButton = (Button) upgradingLayout.findViewById(R.id.button_cancel);
            finishButton = (Button) upgradingLayout.findViewById(R.id.button_finish);
        }

        // the buttons may have been disabled by a previous request, so they
        // must be enabled again.
        setUpgradingButtonsEnabled(true);

        currentLevelText.setText(String.format(getString(R.string.building_level), radar.getBuildingLevel()));
        // refreshView calls this only when currentEvent is non-null; its event is treated as a
        // BuildingEvent.
        BuildingEvent event = (BuildingEvent) currentEvent.getEvent();

        // Any type other than ET_IMPROVE is shown as a downgrade to the current level minus one.
        if (event.getEventType() == EnhanceType.ET_IMPROVE) {
            nextLevelText.setText(String.format(getString(R.string.building_level), radar.getBuildingLevel() + 1));
            actionText.setText(R.string.upgrading);
        } else {
            nextLevelText.setText(String.format(getString(R.string.building_level), radar.getBuildingLevel() - 1));
            actionText.setText(R.string.downgrading);
        }

        // The fraction is scaled to a percent and truncated by the cast: 0.375 gives 37.
        int processBarProgress = (int) (currentEvent.getProgress() * 100);
        progressBar.setProgress(processBarProgress);

        progressText.setText(String.format(getString(R.string.percent), processBarProgress));

        restTimeText.setText(GameHelper.formatDuration((int) (currentEvent.getRestTime())));

        upgradingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * When the back button has been pressed, mark this activity as destroyed
     * and close any open dialog.
     */
    @Override
    public void onBackPressed() {

        // Set first so request callbacks arriving after leaving skip view work.
        destroyed = true;

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        radar = null;

        super.onBackPressed();
    }

    /* Button Click Callbacks */
    /**
     * This method used for handling the click event of: toggle back button and
     * common info button.
     * 
     * @param view This view specifies the source of the button click event.
     */
    public void topButtonOnClick(View view) {
        switch (view.getId()) {
            case R.id.button_toggle_back:
                onBackPressed();
                break;

            case R.id.button_common_info:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                ((GEApplication) getApplication()).setSessionData(radar);
                startActivity(new Intent(this, CommonInfoActivity.class));
                break;
        }
    }

    public void upgradeBtnOnClick(View view) {
        switch (view.getId()) {
            case R.id.button_building_start:
            case R.id.button_upgrade:
                /* do upgrading job here */
                if (hasEnoughResources) {
                    playUpgradeSound = true;
                    // Re-enabled by onIndex3 or by the next showIdleView.
                    setIdleButtonsEnabled(false);
                    RequestManager.getInstance().sendUpgradeBuilding(radar, this);
                    startLoading(view);
                } else {
                    MessageDialog mDialog = MessageDialog.createDialog().showLargeWithButtons();

                    mDialog.setPositiveListener(new StoreRedirectListener(this, mDialog));
                    mDialog.setPositiveText(getString(R.string.buy_res));
                    mDialog.setNegativeListener(new DismissDialogListener(this, mDialog));
                    mDialog.setTitle(getString(R.string.alert));

                    // The message names only the last resource found short.
                    String msg = getString(R.string.NPEN_RES_LACK_MESSAGE) + "[" + lackMessage + "]";
                    mDialog.setMessage(msg);
                    mDialog.show();
                }
                break;

            // Here this button opens the demolish confirmation. Tag 10001 routes its positive
            // click in onClick to sendDemolishBuilding.
            case R.id.button_speed_up:
                playFinishSound = false;
                dialog = null;
                dialog = MessageDialog.createDialog()
                        .withResourceRows()
                        .setTag(10001)
                        .setMessage(getString(R.string.demolish_confirm))
                        .setResourceValues(buildResourceParams());

                dialog.setPositiveListener(this);
                dialog.setNegativeListener(this);
                dialog.show();
                break;
        }
    }

    public void upgradingBtnOnClick(View view) {
        // Both upgrading buttons are disabled before any request. The error callbacks and
        // showUpgradingView enable them again.
        setUpgradingButtonsEnabled(false);
        switch (view.getId()) {
            // Cancel ends the upgrade; onStart2 or onProgress2 report the result.
            case R.id.button_cancel:
                playFinishSound = true;
                RequestManager.getInstance().sendCancelBuildingEvent(currentEvent.getEvent().getEventId(), buildingData,
                        (VoidIntListenerP) this);
                startLoading(view);
                break;

            case R.id.button_finish:
            case R.id.button_rest_time_finish:
                // Asks the server for the speed-up cost; onJson then opens the dark matter dialog
                // (tag 10000), and confirming it sends the purchase. Cleared so onComplete stays
                // silent for that purchase.
                playUpgradeSound = false;
                RequestManager.getInstance().sendFetchBuildingSpeedupInfo(currentEvent.getEvent().getEventId(), this);
                startLoading(view);
                break;
        }
    }

    /* Dialog Control Callbacks */
    @Override
    public void onClick(View v) {
        // Serves both the demolish and the dark matter dialog. Any button closes the dialog, but
        // only the positive one acts, chosen by tag: 10000 buys the speed-up, 10001 demolishes.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.popup_okBtn:

                switch (dialog.getTag()) {

                    case 10000:
                        setUpgradingButtonsEnabled(false);
                        RequestManager.getInstance().sendBuySpeedBuilding(currentEvent.getEvent().getEventId(), buildingData,
                                (VoidIntListenerQ) this);

                        // The loading view replaces the finish button until finishLoading restores
                        // it.
                        startLoading(finishButton);

                        break;

                    case 10001:
                        setIdleButtonsEnabled(false);
                        RequestManager.getInstance().sendDemolishBuilding(radar, this);

                        startLoading(speedUpButton);

                        break;
                }
                break;
        }
    }

    /**
     * Build the resource params information for add into dialog.
     * 
     * @return Information needed for the dialog title.
     */
    private HashMap buildResourceParams() {
        HashMap params = new HashMap();

        params.put("metal_num", Long.toString(radar.getDownMetalRequire()));
        params.put("crystal_num", Long.toString(radar.getDownCrystalRequire()));
        params.put("deuterium_num", Long.toString(radar.getDownDeuteriumRequire()));
        params.put("demote_time", GameHelper.formatDuration((int) radar.getDownTime()));

        return params;
    }

    /* Helpers of Implementations */
    /**
     * Set the buttons of idle status enable or disable.
     * 
     * @param enabled Whether to set enable or disable.
     */
    private void setIdleButtonsEnabled(boolean enabled) {
        // Null checks are needed because the idle panel is inflated only when first shown.
        if (speedUpButton != null) {
            speedUpButton.setEnabled(enabled);
        }

        if (upgradeButton != null) {
            upgradeButton.setEnabled(enabled);
        }

        if (startButton != null) {
            startButton.setEnabled(enabled);
        }
    }

    private void setUpgradingButtonsEnabled(boolean enabled) {
        if (cancelButton != null) {
            cancelButton.setEnabled(enabled);
        }

        if (finishButton != null) {
            finishButton.setEnabled(enabled);
        }
    }

    /**
     * Start the loading view, used after press some button and the
     * corresponding server request has been sent.
     * 
     * @param view The corresponding pressed button.
     */
    private void startLoading(View view) {
        // show loading view
        if (loadingView == null) {
            // One loading view is reused; each start moves it onto the given button.
            loadingView = LoadingView.getSmallLoadingView();
        }

        // finishLoading shows this button again through the loading view's tag view.
        view.setVisibility(View.INVISIBLE);
        loadingView
                .setTagView(view)
                .attachToTagView()
                .show();
    }

    /**
     * Finish the loading view, used after response from server has been handled
     * or canceled.
     */
    private void finishLoading() {
        // Only the most recently tagged button is restored.
        if (loadingView != null) {
            loadingView.hide().removeFromParent();
            loadingView.getTagView().setVisibility(View.VISIBLE);
        }
    }

    /* Super Class Methods */
    /**
     * Handle destroy things here, release the event tracker and the
     * notification observer.
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Runs first so the tagged button is restored and the loading view detached while the
        // views still exist.
        destroyed = true;
        finishLoading();

        if (currentEvent != null) {
            currentEvent.removeObserver(this);
            currentEvent = null;
        }

        radar = null;
        NotificationCenter.getInstance().removeObserver(this);
        super.onDestroy();

    }

    /* Interface Implementations */
    /**
     * Callback of a successful upgrade, demolish or cancel request. Finish
     * current loading.
     */
    @Override
    public void onComplete() {
        if (playUpgradeSound && soundEngine != null && soundEngine.isSoundOn()) {
            soundEngine.playEffect(this, R.raw.building_click);
        }
        finishLoading();
    }

    /**
     * Callback of a failed upgrade, demolish or cancel request. Finish current
     * loading and restore the disabled buttons.
     * 
     * @param code The status return from the server of the method call.
     */
    @Override
    public void onIndex3(int code) {
        // After leaving the screen nothing is touched.
        if (!destroyed) {
            finishLoading();

            setIdleButtonsEnabled(true);
            setUpgradingButtonsEnabled(true);

        }
    }

    /**
     * Callback of a successful cancel request. Finish current loading.
     */
    @Override
    public void onStart2() {
        if (playFinishSound && soundEngine != null && soundEngine.isSoundOn()) {
            soundEngine.playEffect(this, R.raw.finish_load);
        }
        finishLoading();
    }

    /**
     * Callback of a failed cancel request. Finish current loading.
     * 
     * @param code The status return from the server of the method call.
     */
    @Override
    public void onProgress2(int code) {
        if (!destroyed) {
            finishLoading();
            setUpgradingButtonsEnabled(true);
        }
    }

    @Override
    public void onJson(JSONObject json) {
        if (!destroyed) {
            // Only a response for the event this screen tracks opens the dialog.
            if (json.optLong("event_id") == currentEvent.getEvent().getEventId()) {
                finishLoading();

                long darkMatterCount = json.optLong("dark_matter_count");
                String speedTime = GameHelper.formatDuration((int) json.optDouble("left_time"));

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                dialog = MessageDialog.createDialog()
                        .withDarkMatterRows()
                        .setTag(10000)
                        .setMessage(String.format(getString(R.string.planet_speed_up), speedTime, darkMatterCount))
                        .setExtraValues(buildDarkMatterParams(darkMatterCount, speedTime));

                dialog.setPositiveListener(this);
                dialog.setNegativeListener(this);
                dialog.show();
                // The dialog's positive click disables the buttons again before buying.
                setUpgradingButtonsEnabled(true);
            }
        }
    }

    /**
     * Build the dark matter params information for add into dialog.
     * 
     * @param darkMatterCount Required dark matter.
     * @param speedTime Speed up duration.
     * 
     * @return Information needed for the dialog title.
     */
    private HashMap buildDarkMatterParams(long darkMatterCount, String speedTime) {
        HashMap params = new HashMap();

        params.put("darkmatter_num", Long.toString(darkMatterCount));
        params.put("speed_time", speedTime);

        return params;
    }

    /**
     * Callback of a failed speed up cost request. Finish current loading.
     * 
     * @param code The status return from the server of the method call.
     */
    @Override
    public void onIndex10(int code) {
        if (!destroyed) {
            finishLoading();
            setUpgradingButtonsEnabled(true);
        }
    }

    @Override
    public void onNotification(Notifier notifier, String notification, Object data) {
        if (notification == null || destroyed) {
            return;
        }

        if (notification.equals("progress")) {
            if (progressBar != null) {
                // Values pass through the handler so the views change on the main thread,
                // whichever thread sends the notification.
                int proressBarProgress = (int) (currentEvent.getProgress() * 100);

                // 17: update the progress bar
                Message msg = handler.obtainMessage(17, proressBarProgress, 0);
                handler.sendMessage(msg);
            }
        } else if (notification.equals("restTime")) {
            if (restTimeText != null) {
                int restTime = (int) (currentEvent.getRestTime());

                // 18: update the rest time
                Message msg = handler.obtainMessage(18, restTime, 0);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Update the System Maintained Event.
     * 
     * @param notification The building events update notification.
     */
    public void updateEvents(Notification2 notification) {
        if (!destroyed) {
            // Replaces radar with the planet's current instance of the same building id, so level
            // and costs reflect the update. If no match is found, the old instance stays.
            Iterator i = ((ArrayList) buildingData.getBuildings()).iterator();
            while (i.hasNext()) {
                PlanetBuilding c = (PlanetBuilding) i.next();
                if (c.getBuildingId() == radar.getBuildingId()) {
                    radar = c;
                    break;
                }
            }

            bindEvent();
            refreshView();
        }
    }

    /**
     * Callback of a successful radar toggle request. Refresh the toggle button.
     * 
     * @param object The planet of the radar.
     */
    @Override
    public void onItem(Planet object) {
        if (!destroyed) {
            // Set just before updateToggle so the switch sound plays once for this response.
            playToggleSound = true;
            updateToggle();
            toggleButton.setEnabled(true);
        }
    }

    /**
     * Callback of a failed radar toggle request.
     * 
     * @param code The status return from the server of the method call.
     */
    @Override
    public void onIndex(int code) {
        if (!destroyed) {
            // Marked failed, then redrawn from the planet's radar state.
            toggleButton.setFailed(true);
            updateToggle();

            toggleButton.setEnabled(true);
            MessageDialog.createDialog()
                    .showSmallLayout()
                    .setMessage(getString(R.string.METSET_SERVER_FAIL_MESSAGE))
                    .show();
        }
    }
}
