/*
 * Runs the management screen for one planet building. The building comes from the application, the
 * planet from BuildingEffects, and the related event from EventManager. The header gets a
 * production, storage, shipyard or research section by building type. Below it sits either the
 * upgrade panel (costs and affordability) or the upgrading panel (progress, rest time, cancel and
 * speed-up), chosen by whether an event was found. Button presses send RequestManager requests
 * with this activity as the listener, and the replies hide the spinner, re-enable buttons, play
 * sounds or open confirmation dialogs whose tag decides what OK does. The activity observes the
 * event, the planet and three notifications, and cleanup detaches them once, guarded by the
 * destroyed flag that most callbacks check.
 */
package com.rentevo.galaxyempire.google.activity.building;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.fleet.FleetConstructActivity;
import com.rentevo.galaxyempire.google.activity.building.research.ResearchTechActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.EnhanceType;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.event.BuildingEvent;
import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.event.FleetBuildingEvent;
import com.rentevo.galaxyempire.google.event.ResearchEvent;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.JsonIndexHandler;
import com.rentevo.galaxyempire.google.callback.JsonIndexListener;
import com.rentevo.galaxyempire.google.callback.JsonIntListener2;
import com.rentevo.galaxyempire.google.callback.VoidIntConsumer;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerP;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerQ;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerY;
import com.rentevo.galaxyempire.google.callback.VoidIntWorker;
import com.rentevo.galaxyempire.google.utils.BuildingTextHelper;
import com.rentevo.galaxyempire.google.utils.FleetTypeMapper;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.TechUtils;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.observer.Notifier;
import com.rentevo.galaxyempire.google.utils.observer.Observer;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.sound.SoundEngine;
import org.json.JSONObject;

public class BuildingManageActivity extends GEActivity implements
		OnClickListener, JsonIndexListener, JsonIndexHandler, VoidIntWorker,
		VoidIntConsumer, VoidIntListenerP, VoidIntListenerQ, JsonIntListener2,
		VoidIntListenerY, Observer {

	private TextView levelText;
	private TextView nameText;
	private TextView productionText;
	private TextView rateText;
	private ImageView buildingIcon;
	private ImageView productionIcon;
	private TextView storageText;
	private Button shipyardButton;
	private Button researchButton;
	private ViewGroup upgradePanel;
	private TextView newLevelText;
	private TextView metalCostText;
	private TextView crystalCostText;
	private TextView deuteriumCostText;
	private TextView durationText;
	private ViewGroup bonusContainer;
	private TextView bonusText;
	private TextView typeNoteText;
	private ViewGroup rushContainer;
	private Button rushButton;
	private Button rushSpeedButton;
	private ViewGroup upgradingContainer;
	private ViewGroup levelChangeContainer;
	private TextView currentLevelText;
	private TextView nextLevelText;
	private ViewGroup eventContainer;
	private ImageView eventIcon;
	private TextView eventNameText;
	TextView restTimeText;
	private TextView upgradingNoteText;
	private Button cancelUpgradeButton;
	private Button cancelButton;
	private Button speedUpButton;
	private TextView actionLabelText;
	private Button upgradeButton;

	private ViewGroup productionContainer;
	/**
	 * progressBar and progressText are reassigned on every showUpgradingView call. They point to
	 * the pair inside whichever container is visible, the event container or the level-change
	 * container, because both hold views with the same ids.
	 */
	ProgressBar progressBar;
	TextView progressText;
	private ViewGroup storageContainer;
	private ViewGroup researchContainer;
	private ViewGroup shipyardContainer;
	private LoadingView loadingView;
	/**
	 * buttonAnimation is only set when setActionEnabled gives the shipyard button its animated
	 * background, and upgradeAnimation only when showUpgradeView animates the upgrade button. Both
	 * stay null otherwise, which their users check.
	 */
	AnimationDrawable buttonAnimation;
	AnimationDrawable upgradeAnimation;

	/**
	 * building is null until initData finds the managed building and null again after cleanup.
	 * onNotification replaces it with the planet's fresh instance of the same id when the planet's
	 * building list changes.
	 */
	private PlanetBuilding building = null;
	/**
	 * event is the tracker shown in the upgrading panel; null selects the upgrade panel instead.
	 * This activity observes its "progress" and "restTime" keys, and findCurrentEvent and cleanup
	 * keep that registration in step with this field.
	 */
	private EventTracker event = null;

	/**
	 * destroyed is set once by cleanup; request callbacks and notifications that arrive later test
	 * it and return without touching views or the nulled building.
	 */
	private boolean destroyed = false;
	Resources resources;
	private Planet planet;
	/**
	 * At most one confirmation dialog is held here. Its tag routes the OK press in onClick: 10000
	 * is set by onJson for speed-up, and 10001 by the rush-speed button for demolition.
	 */
	private MessageDialog dialog;

	private SoundEngine soundEngine = null;
	/**
	 * playStartSound gates the build_update sound in onComplete: an upgrade press sets it true,
	 * and a speed-up info fetch sets it false.
	 */
	private boolean playStartSound = true;
	/**
	 * playEndSound gates the build_update_cancel sound in onStart2: a cancel press sets it true,
	 * and the rush-speed button sets it false.
	 */
	private boolean playEndSound = true;
	/**
	 * canAfford and lackReason are recomputed by every showUpgradeView call and read by
	 * upgradeBtnOnClick to choose between sending the upgrade and showing the shortage dialog.
	 */
	private boolean canAfford = true;
	private String lackReason = "";

	private Handler handler = new BuildingManageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.building_manage_view);
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.bldgmgr_main));
		initData();
		// initData has already called finish when no building was found. Returning here skips all
		// view setup that reads building, and soundEngine stays null, which onComplete and
		// onStart2 check before playing.
		if (building == null) {
			return;
		}
		refreshView();

		soundEngine = BuildingEffects.getInstance().getSoundEngine();

		// The two effects that onComplete and onStart2 play are preloaded once, while the screen
		// opens.
		soundEngine.preloadEffect(this, R.raw.build_update);
		soundEngine.preloadEffect(this, R.raw.build_update_cancel);
	}

	@Override
	public void onResume() {
		Log.d("Debug", "onResume()");
		switch (building.getBuildingType()) {

		case BT_SHIPYARD:
			if (researchButton != null) {
				researchButton.setText("");
			}
			break;
		}
		super.onResume();
	}

	/**
	 * The building comes from the application's managed building. When none is set the activity
	 * is finished. This method also hooks up the planet, the current event and three
	 * notifications, and cleanup undoes all of them.
	 */
	private void initData() {
		GEApplication app = (GEApplication) getApplication();
		PlanetBuilding b = app.getManagedBuilding();
		if (b != null) {
			building = b;
		} else {
			Log.e("GE Debug", "BuildingManangeActivity get null building");
			finish();
			return;
		}
		destroyed = false;
		resources = getResources();

		// planet must be loaded before refreshView, whose production, storage and cost sections
		// read it. findCurrentEvent sets event, which refreshView uses to pick the upgrade or the
		// upgrading panel.
		loadPlanet();
		findCurrentEvent();

		// All three notifications call updateEvents, which re-finds the event and redraws. cleanup
		// removes this activity from NotificationCenter in one call.
		NotificationCenter.getInstance().addObserver(this, "updateEvents",
				"K_NOTIFICATION_BUILDING_EVENTS_UPDATED", null);
		NotificationCenter.getInstance().addObserver(this, "updateEvents",
				"K_NOTIFICATION_FLEET_BUILDING_EVENTS_UPDATED", null);
		NotificationCenter.getInstance().addObserver(this, "updateEvents",
				"K_NOTIFICATION_RESEARCH_UPGRADING_EVENTS_UPDATED", null);
	}

	private void loadPlanet() {
		BuildingEffects bobj = BuildingEffects.getInstance();
		planet = bobj.getActiveScene();
		// Observing "buildings" lets onNotification swap in the planet's current building
		// instance; with no active scene no observer is added, and cleanup checks for null before
		// removing it.
		if (planet != null)
			planet.addObserver(this, "buildings");
	}

	private void refreshView() {
		updateHeader();
		if (event == null) {
			showUpgradeView();
		} else {
			showUpgradingView();
		}
	}

	private void updateHeader() {
		// levelText doubles as the "header already bound" flag, so name and icon are set once
		// while the level text is refreshed on every call.
		if (levelText == null) {
			levelText = (TextView) findViewById(R.id.text_level);
			nameText = (TextView) findViewById(R.id.text_bldg_name);
			nameText.setText(building.getBuildingName());
			buildingIcon = (ImageView) findViewById(R.id.image_bldg_icon);
			buildingIcon.setImageResource(BuildingTextHelper.getBuildingNameId(
					building.getBuildingType(), false));
		}
		levelText.setText(String.format(resources.getString(R.string.building_manage_level),
				building.getBuildingLevel()));

		BuildingType bt = building.getBuildingType();
		// Only the listed types get an extra section; every other type shows just name, icon and
		// level.
		switch (bt) {
		case BT_METAL_MINE:
		case BT_CRYSTAL_MINE:
		case BT_DEUTERIUM_MINE:
		case BT_SOLAR_PLANT:
		case BT_FUSION_REACTOR:
			showProductionView();
			break;
		case BT_CRYSTAL_STORAGE:
		case BT_DEUTERIUM_STORAGE:
		case BT_METAL_STORAGE:
			showStorageView();
			break;
		case BT_SHIPYARD:
			showShipyardView();
			break;
		case BT_RESEARCH_LAB:
			showResearchView();
			break;
		}
	}

	private void showProductionView() {
		// A ViewStub can be inflated only once and leaves the hierarchy afterwards. The container
		// field therefore marks that inflation happened, and the child views are looked up only
		// then.
		if (productionContainer == null) {
			productionContainer = (ViewGroup) ((ViewStub) findViewById(R.id.stub_production))
					.inflate();
			GameHelper.scaleViewGroupChildren(productionContainer, true);
			productionText = (TextView) productionContainer
					.findViewById(R.id.text_production);
			productionIcon = (ImageView) productionContainer
					.findViewById(R.id.image_production_icon);
			rateText = (TextView) productionContainer
					.findViewById(R.id.text_prod_rate);
		}
		// For the three mines, bi is the value shown through building_manage_production, with the
		// hourly rate cast to a whole number. Any bi under 100 colours both texts red: 80 turns
		// them red, 100 leaves them as they are.
		int bi;
		switch (building.getBuildingType()) {
		case BT_METAL_MINE:
			bi = planet.getMetalProduction();
			productionText.setText(String.format(
					resources.getString(R.string.building_manage_production), bi));
			productionIcon.setImageResource(R.drawable.metal_thumb);
			rateText.setText(String.valueOf((long) planet
					.getMetalPerHour())
					+ "/h");

			if (bi < 100) {
				productionText.setTextColor(resources
						.getColor(R.color.red));
				rateText.setTextColor(resources
						.getColor(R.color.red));
			}

			break;
		case BT_CRYSTAL_MINE:
			bi = planet.getCrystalProduction();
			productionText.setText(String.format(
					resources.getString(R.string.building_manage_production), bi));

			productionIcon.setImageResource(R.drawable.crystal_thumb);
			rateText.setText(String.valueOf((long) planet
					.getCrystalPerHour())
					+ "/h");
			if (bi < 100) {
				productionText.setTextColor(resources
						.getColor(R.color.red));
				rateText.setTextColor(resources
						.getColor(R.color.red));
			}
			break;
		case BT_DEUTERIUM_MINE:
			bi = planet.getDeuteriumProduction();
			productionText.setText(String.format(
					resources.getString(R.string.building_manage_production), bi));
			productionIcon.setImageResource(R.drawable.deuterium_thumb);
			rateText.setText(String.valueOf((long) planet
					.getDeuteriumPerHour())
					+ "/h");
			if (bi < 100) {
				productionText.setTextColor(resources
						.getColor(R.color.red));
				rateText.setTextColor(resources
						.getColor(R.color.red));
			}
			break;
		case BT_SOLAR_PLANT:
			// The energy buildings show their percentage and energy output without "/h" and never
			// colour the texts red.
			productionIcon.setImageResource(R.drawable.energy_thumb);
			productionText.setText(String.format(
					resources.getString(R.string.building_manage_production),
					planet.getSolarPlantPercent()));
			rateText.setText(String.valueOf((long) planet
					.getSolarPlantEnergy()));
			break;
		case BT_FUSION_REACTOR:
			productionIcon.setImageResource(R.drawable.energy_thumb);
			productionText.setText(String.format(
					resources.getString(R.string.building_manage_production),
					planet.getFusionReactorPercent()));
			rateText.setText(String.valueOf((long) planet
					.getFusionEnergy()));
			break;
		}
	}

	private void showStorageView() {
		if (storageContainer == null) {
			storageContainer = (ViewGroup) ((ViewStub) findViewById(R.id.stub_storage))
					.inflate();
			GameHelper.scaleViewGroupChildren(storageContainer, true);
			storageText = (TextView) storageContainer
					.findViewById(R.id.text_storage);
		}

		// Amounts are cast to long before thousands formatting, dropping fractions. The text turns
		// red once stock reaches the cap: 10,000 of 10,000 is red, 9,999 is not.
		switch (building.getBuildingType()) {
		case BT_METAL_STORAGE: {
			storageText.setText(String.format("%s / %s",
					GameHelper.formatThousands((long) planet.getMetal()),
					GameHelper.formatThousands((long) planet.getMetalMax())));
			if (planet.getMetal() >= planet.getMetalMax()) {
				storageText.setTextColor(resources
						.getColor(R.color.red));
			}
			break;
		}
		case BT_CRYSTAL_STORAGE: {
			storageText.setText(String.format("%s / %s",
					GameHelper.formatThousands((long) planet.getCrystal()),
					GameHelper.formatThousands((long) planet.getCrystalMax())));
			if (planet.getCrystal() >= planet.getCrystalMax()) {
				storageText.setTextColor(resources
						.getColor(R.color.red));
			}
			break;
		}
		case BT_DEUTERIUM_STORAGE: {
			storageText
					.setText(String.format(
							"%s / %s",
							GameHelper.formatThousands((long) planet
									.getDeuterium()),
							GameHelper.formatThousands((long) planet
									.getDeuteriumMax())));
			if (planet.getDeuterium() >= planet.getDeuteriumMax()) {
				storageText.setTextColor(resources
						.getColor(R.color.red));
			}
			break;
		}
		}

	}

	private void showResearchView() {
		if (researchContainer == null) {
			researchContainer = (ViewGroup) ((ViewStub) findViewById(R.id.stub_research))
					.inflate();
			GameHelper.scaleViewGroupChildren(researchContainer, true);
			researchButton = (Button) researchContainer
					.findViewById(R.id.button_research);
			researchButton.setText(R.string.building_manage_research);
		}
	}

	private void showShipyardView() {
		if (shipyardContainer == null) {
			shipyardContainer = (ViewGroup) ((ViewStub) findViewById(R.id.stub_shipyard))
					.inflate();
			GameHelper.scaleViewGroupChildren(shipyardContainer, true);

			shipyardButton = (Button) shipyardContainer
					.findViewById(R.id.button_shipyard);
		}
	}

	/**
	 * Each button opens its screen and closes this one. For the shipyard, a running button
	 * animation is stopped and the plain blue background restored first; buttonAnimation is
	 * non-null only if setActionEnabled started it.
	 */
	public void actionBtnOnClick(View v) {
		switch (v.getId()) {

		case R.id.button_shipyard: {
			startActivity(new Intent(this, FleetConstructActivity.class));
			if (buttonAnimation != null) {
				shipyardButton
						.setBackgroundResource(R.drawable.blue_btn);
				buttonAnimation.stop();
			}
			finish();
		}
			break;
		case R.id.button_research: {
			startActivity(new Intent(this, ResearchTechActivity.class));
			finish();
		}
			break;
		}
	}

	private void showUpgradeView() {

		if (upgradingContainer != null) {
			upgradingContainer.setVisibility(View.GONE);
		}
		// Buttons disabled by an earlier upgrade or demolish press are re-enabled here, so
		// returning from the upgrading panel after an event ends leaves them usable.
		setUpgradeButtonsEnabled(true);
		setActionEnabled(true);
		if (upgradePanel == null) {
			upgradePanel = (ViewGroup) ((ViewStub) findViewById(R.id.stub_upgrade))
					.inflate();
			GameHelper.scaleViewGroupChildren(upgradePanel, true);
			upgradeButton = (Button) upgradePanel
					.findViewById(R.id.button_upgrade);
		}
		upgradePanel.setVisibility(View.VISIBLE);
		// At level 0 or 1 only the plain upgrade button shows. Above that the rush container
		// replaces it, holding the rush button, which upgrades, and the rush-speed button, which
		// opens the demolish confirmation.
		if (building.getBuildingLevel() <= 1) {
			if (rushContainer != null) {
				rushContainer.setVisibility(View.GONE);
			}
			upgradeButton.setVisibility(View.VISIBLE);
			// With request code 306 from PlanetActivity, the upgrade button gets an animated green
			// background, and UpgradeAnimationStarter is posted to the handler to run 50 ms later.
			if (PlanetActivity.instance.getRequestCode() == 306) {
				upgradeButton.setBackgroundResource(R.anim.green_button_anim);
				upgradeAnimation = (AnimationDrawable) upgradeButton
						.getBackground();
				handler.postDelayed(new UpgradeAnimationStarter(this), 50);
			}
		} else {

			if (upgradeButton != null) {
				upgradeButton.setVisibility(View.GONE);
			}
			if (rushContainer == null) {
				rushContainer = (ViewGroup) ((ViewStub) upgradePanel
						.findViewById(R.id.stub_rush)).inflate();
				GameHelper.scaleViewGroupChildren(rushContainer, true);
				rushButton = (Button) rushContainer
						.findViewById(R.id.button_rush);
				rushSpeedButton = (Button) rushContainer
						.findViewById(R.id.button_rush_speed);
			}
			rushContainer.setVisibility(View.VISIBLE);
		}

		if (newLevelText == null) {
			newLevelText = (TextView) upgradePanel
					.findViewById(R.id.text_lv_new);
			metalCostText = (TextView) upgradePanel
					.findViewById(R.id.text_metal_cost);
			crystalCostText = (TextView) upgradePanel
					.findViewById(R.id.text_crystal_cost);
			deuteriumCostText = (TextView) upgradePanel
					.findViewById(R.id.text_deuterium_cost);
			durationText = (TextView) upgradePanel
					.findViewById(R.id.text_duration);
		}
		newLevelText.setText(String.format(
				resources.getString(R.string.building_manage_next_level),
				building.getBuildingLevel() + 1));

		// canAfford is reset before the three checks. Each shortfall clears it and overwrites
		// lackReason, and the checks run deuterium, crystal, metal, so the last short resource
		// names the reason: short on crystal and metal gives lack_metal. A stock exactly equal to
		// the cost passes, because a difference of 0 is not below 0.
		this.canAfford = true;

		this.deuteriumCostText.setText(Long.toString(building
				.getUpDeuteriumRequire()));
		if (planet.getDeuterium() - building.getUpDeuteriumRequire() < 0) {
			canAfford = false;
			lackReason = getString(R.string.lack_deuterium);
			this.deuteriumCostText.setTextColor(Color.RED);
		} else {
			this.deuteriumCostText.setTextColor(Color.WHITE);
		}

		this.crystalCostText.setText(Long.toString(building
				.getUpCrystalRequire()));
		if (planet.getCrystal() - building.getUpCrystalRequire() < 0) {
			canAfford = false;
			lackReason = getString(R.string.lack_crystal);
			this.crystalCostText.setTextColor(Color.RED);
		} else {
			this.crystalCostText.setTextColor(Color.WHITE);
		}

		this.metalCostText.setText(Long.toString(building.getUpMetalRequire()));
		if (planet.getMetal() - building.getUpMetalRequire() < 0) {
			canAfford = false;
			lackReason = getString(R.string.lack_metal);
			this.metalCostText.setTextColor(Color.RED);
		} else {
			this.metalCostText.setTextColor(Color.WHITE);
		}

		this.durationText
				.setText(GameHelper.formatDuration((int) (building.getUpTime())));

		// The energy bonus row is inflated only when the upgrade adds energy, and turns red when
		// the planet's energy left is below it, e.g. 5 left against 12 needed.
		if (building.getUpExtraEnergy() > 0) {
			if (this.bonusContainer == null) {
				this.bonusContainer = (ViewGroup) ((ViewStub) upgradePanel
						.findViewById(R.id.stub_bonus)).inflate();
				GameHelper
						.scaleViewGroupChildren(this.bonusContainer, true);
				this.bonusText = (TextView) bonusContainer
						.findViewById(R.id.text_bonus);
			}
			this.bonusText.setText(Long
					.toString(building.getUpExtraEnergy()));
			this.bonusText
					.setTextColor(planet.getEnergyLeft() < building
							.getUpExtraEnergy() ? Color.RED
							: Color.WHITE);
		}

		BuildingType bt = building.getBuildingType();
		// The note is bound only while typeNoteText is still null, so its text and visibility are
		// set once for the screen's life.
		switch (bt) {
		case BT_ROBOTICS_FACTORY:
			if (this.typeNoteText == null) {
				this.typeNoteText = (TextView) upgradePanel
						.findViewById(R.id.text_type_note);
				this.typeNoteText.setVisibility(View.VISIBLE);
				this.typeNoteText
						.setText(R.string.building_manage_robotics_note);
			}
			break;

		case BT_SHIPYARD:
			if (this.typeNoteText == null) {
				this.typeNoteText = (TextView) upgradePanel
						.findViewById(R.id.text_type_note);
				this.typeNoteText.setVisibility(View.VISIBLE);
				this.typeNoteText.setText(R.string.building_manage_shipyard_note);
			}
			break;

		case BT_RESEARCH_LAB:
			if (this.typeNoteText == null) {
				this.typeNoteText = (TextView) upgradePanel
						.findViewById(R.id.text_type_note);
				this.typeNoteText.setVisibility(View.VISIBLE);
				this.typeNoteText.setText(R.string.building_manage_research_lab_note);
			}
			break;
		}
	}

	public void upgradeBtnOnClick(View v) {
		switch (v.getId()) {
		case R.id.button_upgrade:
		case R.id.button_rush: {

			// When affordable, the upgrade and action buttons are disabled until a request
			// callback re-enables them, the upgrade is sent with this activity as listener, and
			// the tapped button is swapped for a spinner. Otherwise a dialog names lackReason,
			// with a positive button offering to buy resources.
			if (this.canAfford == true) {
				playStartSound = true;
				setUpgradeButtonsEnabled(false);
				setActionEnabled(false);
				RequestManager.getInstance().sendUpgradeBuilding(building, this);
				showLoading(v);
			} else {
				MessageDialog dlg = MessageDialog.createDialog()
						.showLargeWithButtons();
				dlg.setPositiveListener(new StoreBuyClickListener(this, dlg));
				dlg.setPositiveText(getString(R.string.building_manage_buy_resources));
				dlg.setNegativeListener(new DismissClickListener(this, dlg));
				dlg.setTitle(getString(R.string.building_manage_lack_title));
				dlg.setMessage(getString(R.string.building_manage_lack_message)
						+ "[" + this.lackReason + "]");
				dlg.show();
			}
			// The green upgrade animation stops on either branch once the button has been pressed.
			if (upgradeAnimation != null) {
				upgradeAnimation.stop();
			}
		}
			break;

		case R.id.button_rush_speed: {
			// Clearing playEndSound silences the sound in onStart2. Any open dialog is dismissed
			// before it is replaced, and tag 10001 makes onClick send sendDemolishBuilding on OK.
			this.playEndSound = false;
			if (this.dialog != null) {
				this.dialog.dismiss();
				this.dialog = null;
			}
			this.dialog = MessageDialog.createDialog().withResourceRows()
					.setTag(10001)
					.setMessage(this.resources.getString(R.string.building_manage_demolish_confirm))
					.setResourceValues(buildRushParams());
			dialog.setPositiveListener(this);
			dialog.setNegativeListener(this);
			dialog.show();
		}
			break;
		}
	}

	/**
	 * Demolition costs and duration are packed as strings under the keys that the dialog's
	 * resource rows read.
	 */
	private HashMap buildRushParams() {
		HashMap rushParams = new HashMap();
		rushParams.put("metal_num",
				Long.toString(building.getDownMetalRequire()));
		rushParams.put("crystal_num",
				Long.toString(building.getDownCrystalRequire()));
		rushParams.put("deuterium_num",
				Long.toString(building.getDownDeuteriumRequire()));
		rushParams.put(
				"demote_time",
				GameHelper.formatDuration((int) (building.getDownTime())));
		return rushParams;
	}

	/**
	 * The research button takes precedence, and the shipyard button is touched only when no
	 * research button exists. When animationMode is 1, both enabling and disabling the shipyard
	 * button restart its blue animation, 50 ms later, through ButtonAnimationStarter.
	 */
	private void setActionEnabled(boolean enabled) {
		if (this.researchButton != null) {
			this.researchButton.setEnabled(enabled);

		} else if (this.shipyardButton != null) {
			this.shipyardButton.setEnabled(enabled);
			if (GameSettings.animationMode == 1) {
				this.shipyardButton
						.setBackgroundResource(R.anim.blue_button_anim);
				buttonAnimation = (AnimationDrawable) this.shipyardButton
						.getBackground();
				GameSettings.animationMode = 1;
				handler.postDelayed(new ButtonAnimationStarter(this), 50);
			}
		}

	}

	private void setUpgradeButtonsEnabled(boolean enabled) {
		if (this.rushSpeedButton != null) {
			this.rushSpeedButton.setEnabled(enabled);
		}
		if (this.rushButton != null) {
			this.rushButton.setEnabled(enabled);
		}
		if (this.upgradeButton != null) {
			this.upgradeButton.setEnabled(enabled);
		}
	}

	private void setCancelButtonsEnabled(boolean enabled) {
		if (this.cancelButton != null) {
			this.cancelButton.setEnabled(enabled);
		}
		if (this.speedUpButton != null) {
			this.speedUpButton.setEnabled(enabled);
		}
	}

	private void showUpgradingView() {
		if (upgradePanel != null) {
			upgradePanel.setVisibility(View.GONE);
		}
		setCancelButtonsEnabled(true);

		if (upgradingContainer == null) {
			upgradingContainer = (ViewGroup) ((ViewStub) findViewById(R.id.stub_upgrading))
					.inflate();
			GameHelper.scaleViewGroupChildren(upgradingContainer, true);
			upgradingNoteText = (TextView) upgradingContainer
					.findViewById(R.id.text_upgrade_notification);
			restTimeText = (TextView) upgradingContainer
					.findViewById(R.id.text_resttime);
			cancelUpgradeButton = (Button) upgradingContainer
					.findViewById(R.id.button_cancel_upgrade);
			cancelButton = (Button) upgradingContainer
					.findViewById(R.id.button_cancel);
			speedUpButton = (Button) upgradingContainer
					.findViewById(R.id.button_speedup);
		}

		// Research and fleet events use the event container with an icon and name. Any other event
		// is this building's own change and uses the level-change container; each branch hides the
		// other's container.
		if (isFleetOrResearchEvent(event)) {

			setActionEnabled(true);

			if (levelChangeContainer != null) {
				levelChangeContainer.setVisibility(View.GONE);
			}

			if (eventContainer == null) {
				eventContainer = (ViewGroup) ((ViewStub) upgradingContainer
						.findViewById(R.id.stub_upgrading_event)).inflate();
				GameHelper.scaleViewGroupChildren(eventContainer, true);
				eventIcon = (ImageView) eventContainer
						.findViewById(R.id.image_icon);
				eventNameText = (TextView) eventContainer
						.findViewById(R.id.text_name);
			}

			eventContainer.setVisibility(View.VISIBLE);

			progressBar = (ProgressBar) eventContainer
					.findViewById(R.id.progressbar);
			progressText = (TextView) eventContainer
					.findViewById(R.id.text_progress);

			// A research event shows both cancel and speed-up. A fleet event shows only
			// cancelUpgradeButton, which in upgradingBtnOnClick fetches speed-up info instead of
			// cancelling.
			if ((event.getEvent() instanceof ResearchEvent)) {

				setUpgradingButtons(true);
				ResearchInfo researchInfoGEObj = (ResearchInfo) event
						.getOwner();
				eventIcon.setImageResource((TechUtils
						.getResearchName(researchInfoGEObj.getResearchType(),
								false)));

				// The label shows the level being researched, so research at level 3 reads "Name
				// Lv4".
				eventNameText.setText(String.format("%s Lv%d",
						researchInfoGEObj.getResearchName(),
						researchInfoGEObj.getResearchLevel() + 1));
			} else {

				setUpgradingButtons(false);

				FleetBuildingEvent job = (FleetBuildingEvent) event.getEvent();
				Fleet fleet = (Fleet) event.getOwner();
				eventIcon.setImageResource(FleetTypeMapper.getFleetNameRes(
						fleet.getFleetType(), false));
				eventNameText.setText(String.format("%s(%d)",
						fleet.getFleetName(), job.getBuildingCount()));
			}

		} else {
			// While the building itself is changing, the shipyard or research button is disabled,
			// and cancel plus speed-up are offered.
			setActionEnabled(false);
			setUpgradingButtons(true);
			if (eventContainer != null) {
				eventContainer.setVisibility(View.GONE);
			}

			if (levelChangeContainer == null) {
				levelChangeContainer = (ViewGroup) ((ViewStub) upgradingContainer
						.findViewById(R.id.stub_upgrading_levelchange))
						.inflate();
				GameHelper.scaleViewGroupChildren(levelChangeContainer, true);
				currentLevelText = (TextView) levelChangeContainer
						.findViewById(R.id.text_lv_current);
				nextLevelText = (TextView) levelChangeContainer
						.findViewById(R.id.text_lv_next);
			}
			progressBar = (ProgressBar) levelChangeContainer
					.findViewById(R.id.progressbar);
			progressText = (TextView) levelChangeContainer
					.findViewById(R.id.text_progress);

			currentLevelText.setText(String.format(
					resources.getString(R.string.building_manage_level),
					building.getBuildingLevel()));
			// Events reaching this branch are cast to BuildingEvent. ET_IMPROVE shows the next
			// level, and any other type is shown as demolition to the level below: level 5 shows 6
			// or 4.
			BuildingEvent job = (BuildingEvent) event.getEvent();
			if (job.getEventType() == EnhanceType.ET_IMPROVE) {
				nextLevelText.setText(String.format(
						resources.getString(R.string.building_manage_level),
						building.getBuildingLevel() + 1));
				upgradingNoteText.setText(R.string.building_manage_upgrading);

			} else {
				nextLevelText.setText(String.format(
						resources.getString(R.string.building_manage_level),
						building.getBuildingLevel() - 1));
				upgradingNoteText.setText(R.string.building_manage_demolishing);
			}
		}
		// Progress is a fraction scaled to a truncated percent, e.g. 0.456 gives 45. The same
		// value feeds the bar and the text.
		int percent = (int) (this.event.getProgress() * 100);
		progressBar.setProgress(percent);
		progressText.setText(String.format(
				resources.getString(R.string.building_manage_progress), percent));
		restTimeText
				.setText(GameHelper.formatDuration(((int) event.getRestTime())));
		upgradingContainer.setVisibility(View.VISIBLE);
		BuildingType bt = building.getBuildingType();
		switch (bt) {
		case BT_ROBOTICS_FACTORY:
			if (actionLabelText == null) {
				actionLabelText = (TextView) upgradingContainer
						.findViewById(R.id.text_action_desc);
				actionLabelText.setVisibility(View.VISIBLE);
				actionLabelText
						.setText(R.string.building_manage_robotics_note);
			}
			break;

		case BT_SHIPYARD:
			if (actionLabelText == null) {
				actionLabelText = (TextView) upgradingContainer
						.findViewById(R.id.text_action_desc);
				actionLabelText.setVisibility(View.VISIBLE);
				actionLabelText.setText(R.string.building_manage_shipyard_note);
			}
			break;

		case BT_RESEARCH_LAB:

			if (actionLabelText == null) {
				actionLabelText = (TextView) upgradingContainer
						.findViewById(R.id.text_action_desc);
				actionLabelText.setVisibility(View.VISIBLE);
				actionLabelText.setText(R.string.building_manage_research_lab_note);
			}
			break;
		}
	}

	/**
	 * true shows cancel and speed-up and hides cancelUpgradeButton; false shows only
	 * cancelUpgradeButton.
	 */
	private void setUpgradingButtons(boolean isUpgrading) {
		if (isUpgrading) {
			cancelUpgradeButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			speedUpButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
			speedUpButton.setVisibility(View.GONE);
			cancelUpgradeButton.setVisibility(View.VISIBLE);
		}
	}

	private boolean isFleetOrResearchEvent(EventTracker event) {
		return event.getEvent() instanceof ResearchEvent
				|| event.getEvent() instanceof FleetBuildingEvent;
	}

	public void upgradingBtnOnClick(View v) {
		// The cancel and speed-up buttons are disabled up front and re-enabled by the progress or
		// index callbacks, or by onJson once the speed-up dialog opens.
		setCancelButtonsEnabled(false);
		switch (v.getId()) {
		case R.id.button_cancel_upgrade:
		case R.id.button_speedup: {
			// Both buttons fetch speed-up info, with the request chosen by event class; the reply
			// arrives in onJson, and playStartSound is cleared so onComplete stays silent.
			playStartSound = false;
			if (event.getEvent() instanceof BuildingEvent) {
				RequestManager.getInstance().sendFetchBuildingSpeedupInfo(
						event.getEvent().getEventId(), this);
			} else if (event.getEvent() instanceof FleetBuildingEvent) {
				RequestManager.getInstance().sendFetchFleetSpeedupInfo(
						event.getEvent().getEventId(), this);
			} else if (event.getEvent() instanceof ResearchEvent) {
				RequestManager.getInstance().sendFetchResearchSpeedupInfo(
						event.getEvent().getEventId(), this);
			}
			showLoading(v);
		}
			break;

		case R.id.button_cancel: {
			playEndSound = true;
			Log.v("Debug", "Cancel Event id: " + event.getEvent().getEventId());

			// Only building and research events are cancelled here; for fleet events cancelButton
			// is hidden by setUpgradingButtons(false).
			if (event.getEvent() instanceof BuildingEvent) {
				RequestManager.getInstance().sendCancelBuildingEvent(
						event.getEvent().getEventId(), planet, this);
			} else if ((event.getEvent() instanceof ResearchEvent)) {
				RequestManager.getInstance().sendCancelResearch(
						event.getEvent().getEventId(), planet, this);
			}
			showLoading(v);
		}
			break;
		}
	}

	public void topButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.info_btn: {
			// The open dialog is closed and the building is handed over as session data before
			// CommonInfoActivity starts.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			((GEApplication) getApplication()).setSessionData(building);
			startActivity(new Intent(this, CommonInfoActivity.class));
			break;
		}
		case R.id.back_btn: {
			onBackPressed();
			break;
		}
		}
	}

	// The shown event is one that changes this building, or any research
	// (for the research lab) or fleet building (for the shipyard) event.
	private void findCurrentEvent() {
		// The scan stops at the first match in EventManager's list order, so when several events
		// qualify, the earliest one is shown.
		Iterator iter = EventManager.getInstance().getEvents().iterator();
		EventTracker current = null;
		while (iter.hasNext()) {
			EventTracker ev = (EventTracker) iter.next();
			if (ev.getOwner() instanceof PlanetBuilding) {
				PlanetBuilding pb = (PlanetBuilding) ev.getOwner();
				if (pb.getBuildingId() == building.getBuildingId()) {
					current = ev;
					break;
				}
			}
			if (building.getBuildingType() == BuildingType.BT_RESEARCH_LAB
					&& ev.getEvent() instanceof ResearchEvent) {
				current = ev;
				break;
			}
			if (building.getBuildingType() == BuildingType.BT_SHIPYARD
					&& ev.getEvent() instanceof FleetBuildingEvent) {
				current = ev;
				break;
			}
		}

		// The observers are moved only when the tracker changes. Removing them from the old
		// tracker stops it calling onNotification, which reads this.event, and re-adding them to
		// the same tracker is avoided.
		if (event != current) {
			if (event != null) {
				event.removeObserver(this);
			}
			event = current;
			if (event != null) {
				event.addObserver(this, "progress");
				event.addObserver(this, "restTime");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every button dismisses the dialog, but only OK acts, so the negative button just closes
		// it. The tag is read afterwards from the same dialog object.
		this.dialog.dismiss();
		switch (v.getId()) {
		case R.id.popup_okBtn:
			int tag = this.dialog.getTag();
			switch (tag) {
			// speed-up confirmation
			case 10000: {
				setCancelButtonsEnabled(false);

				if (this.event.getEvent() instanceof BuildingEvent) {

					RequestManager.getInstance().sendBuySpeedBuilding(
							this.event.getEvent().getEventId(), this.planet,
							this);
					showLoading(this.speedUpButton);
				} else if (this.event.getEvent() instanceof FleetBuildingEvent) {

					RequestManager.getInstance().sendBuySpeedFleet(
							this.event.getEvent().getEventId(), this.planet,
							this);
					// For fleet events the spinner covers cancelUpgradeButton, the only button
					// showUpgradingView leaves visible for them.
					showLoading(this.cancelUpgradeButton);
				} else if (this.event.getEvent() instanceof ResearchEvent) {

					RequestManager.getInstance().sendBuySpeedResearch(
							this.event.getEvent().getEventId(), this.planet,
							this);
					showLoading(this.speedUpButton);
				}

			}
				break;

			// demolish confirmation
			case 10001: {
				setUpgradeButtonsEnabled(false);
				RequestManager.getInstance().sendDemolishBuilding(this.building,
						this);
				showLoading(this.rushSpeedButton);

			}
				break;

			}
			break;
		}

	}

	@Override
	public void onNotification(Notifier sender, String keyPath, Object context) {
		// After cleanup, notifications are dropped, as is any without a key path.
		if (keyPath == null || destroyed) {
			return;
		}

		if (keyPath.equals("progress")) {
			if (this.progressBar != null) {
				// Progress and rest time are not written to views here. They are packed into arg1
				// of messages 17 and 18 and sent to the handler, which was created with the
				// activity and handles them on its looper's thread.
				int currentProgress = (int) (this.event.getProgress() * 100);

				Message msg = this.handler.obtainMessage(
						17, currentProgress, 0);
				this.handler.sendMessage(msg);
			}
		} else if (keyPath.equals("restTime")) {
			if (this.restTimeText != null) {
				int refreshTime = (int) event.getRestTime();

				Message msg = this.handler.obtainMessage(
						18, refreshTime, 0);
				this.handler.sendMessage(msg);
			}
		} else if (keyPath.equals("buildings")) {
			if (planet == null) {
				Log.e("Debug", "planet null");
			}
			// The planet's list holds the current instance of each building. The one with the same
			// id replaces building, so later redraws read its new level and costs.
			for (PlanetBuilding b : (ArrayList<PlanetBuilding>) planet.getBuildings()) {
				if (building.getBuildingId() == b.getBuildingId()) {
					building = b;
				}
			}
		}
	}

	public void updateEvents(Notification2 n) {
		Log.d("Debug", "BuildingManageActivity updateEvents");
		if (!destroyed) {
			// A building at level 0 ends the screen. The event is still re-found and, except for
			// the alliance depot, any open dialog is dismissed and the view redrawn, switching
			// between the upgrade and upgrading panels as the event appears or ends.
			if (building.getBuildingLevel() == 0) {
				finish();
			}
			findCurrentEvent();
			BuildingType bt = building.getBuildingType();
			if (bt != BuildingType.BT_ALLIANCE_DEPOT) {
				if (dialog != null) {
					dialog.dismiss();
				}
				refreshView();
			}
		}
	}

	@Override
	public void onBackPressed() {
		cleanup();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		cleanup();
		super.onDestroy();
		System.gc();
	}

	private void cleanup() {
		// Back press and onDestroy both call cleanup, and the flag makes the second call do
		// nothing. It is set first so callbacks arriving during teardown already return early.
		if (destroyed != true) {

			destroyed = true;
			hideLoading();
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			if (planet != null) {
				planet.removeObserver(this);
			}

			if (event != null) {
				event.removeObserver(this);
				event = null;
			}
			building = null;
			NotificationCenter.getInstance().removeObserver(this);
		}
	}

	@Override
	public void onComplete() {
		// No destroyed check guards this callback. It plays the upgrade sound unless a speed-up
		// fetch cleared playStartSound, hides the spinner, and asks PlanetScene to refresh its
		// buildings.
		if (playStartSound) {
			if (soundEngine != null && soundEngine.isSoundOn()) {
				soundEngine.playEffect(this, R.raw.build_update);
			}
		}
		hideLoading();
		PlanetScene.getInstance().refreshBuildings();
	}

	@Override
	public void onIndex3(int index) {
		// These request callbacks share one pattern while the screen is alive: hide the spinner,
		// then re-enable the buttons that were disabled before the request was sent.
		if (!destroyed) {
			hideLoading();
			setUpgradeButtonsEnabled(true);

			setCancelButtonsEnabled(true);
		}

	}

	@Override
	public void onStart2() {
		// The cancel sound plays only when playEndSound is set, which the cancel button sets and
		// the rush-speed button clears; the spinner is hidden either way.
		if (playEndSound) {
			if (soundEngine != null && soundEngine.isSoundOn()) {
				soundEngine.playEffect(this, R.raw.build_update_cancel);
			}
		}
		hideLoading();
	}

	@Override
	public void onProgress2(int i) {
		if (!destroyed) {
			hideLoading();
			setCancelButtonsEnabled(true);
		}

	}

	@Override
	public void onIndex10(int index) {
		if (!destroyed) {
			hideLoading();
			setCancelButtonsEnabled(true);
		}
	}

	@Override
	public void onStart4() {
		if (!destroyed) {
			hideLoading();
		}
	}

	@Override
	public void onProgress4(int i) {
		if (!destroyed) {
			hideLoading();
			setCancelButtonsEnabled(true);
		}
	}

	@Override
	public void onStart3() {
		if (!destroyed) {
			hideLoading();
		}
	}

	@Override
	public void onProgress3(int i) {
		if (!destroyed) {
			hideLoading();
			setCancelButtonsEnabled(true);

		}
	}

	@Override
	public void onRequestFinished() {
		if (!destroyed) {
			hideLoading();

		}
	}

	@Override
	public void onProgress(int i) {
		if (!destroyed) {
			hideLoading();
			setCancelButtonsEnabled(true);

		}
	}

	@Override
	public void onJson(JSONObject json) {
		// Replies are matched by event_id against the event now shown, so replies for another
		// event are ignored. A match opens the speed-up dialog with tag 10000, showing the dark
		// matter price and the formatted remaining time, so that OK buys the speed-up in onClick.
		if ((!destroyed) && this.event != null
				&& json.optLong("event_id") == this.event.getEvent()
						.getEventId()) {
			hideLoading();
			long darkMatterCount = json.optLong("dark_matter_count");
			String fleetRestTime = GameHelper.formatDuration((int) json
					.optDouble("left_time"));

			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}

			dialog = MessageDialog
					.createDialog()
					.withDarkMatterRows()
					.setTag(10000)
					.setMessage(
							String.format(
									this.resources
											.getString(R.string.building_manage_fleet_speed_up),
									fleetRestTime, darkMatterCount))
					.setExtraValues(
							buildSpeedUpParams(darkMatterCount, fleetRestTime));
			dialog.setPositiveListener(this);
			dialog.setNegativeListener(this);
			dialog.show();
			setCancelButtonsEnabled(true);
		}

	}

	private HashMap buildSpeedUpParams(long darkMatterCount,
			String fleetRestTime) {
		// The dark matter price and formatted time are stored as strings under the keys that the
		// dialog's dark matter rows read.
		HashMap v = new HashMap();
		v.put("darkmatter_num", Long.toString(darkMatterCount));

		v.put("speed_time", fleetRestTime);
		return v;
	}

	private void showLoading(View v) {
		// One small loading view is created lazily and reused. The tapped view is hidden and
		// stored as the spinner's tag view, so hideLoading can make that same view visible again.
		if (loadingView == null) {
			loadingView = LoadingView.getSmallLoadingView();
		}
		v.setVisibility(View.INVISIBLE);
		loadingView.setTagView(v).attachToTagView().show();
	}

	private void hideLoading() {
		// Before the first showLoading there is no spinner and nothing to restore, so this does
		// nothing.
		if (loadingView != null) {
			loadingView.hide().removeFromParent();
			loadingView.getTagView().setVisibility(View.VISIBLE);
		}
	}
}
