/*
 * Lets the player pick an unbuilt building for a slot on the active planet, shown in two tabbed
 * lists. initialize sets up the layout, sorts the planet's buildings into two lists by slot index
 * and type, binds them to adapters, picks the opening tab and registers for building-event
 * notifications that regroup the lists. Row buttons open the tech tree or the info screen, or send
 * an upgrade request with this activity as listener. onComplete then refreshes the planet scene,
 * plays a sound and closes, while onIndex3 regroups the lists and restores the rows. The destroyed
 * flag stops late notifications and callbacks from touching the lists after onDestroy clears them.
 */
package com.rentevo.galaxyempire.google.activity.building;

import android.app.TabActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.research.TechTreeActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerQ;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.list.BuildingItemView;
import com.rentevo.galaxyempire.google.utils.list.BuildingListAdapter;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

import java.util.ArrayList;

import org.cocos2d.sound.SoundEngine;

public class BuildingSelectActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, VoidIntListenerQ {
	/** Members **/
	private CustomListView resourceList, baseList;
	private BuildingListAdapter resourceAdapter, baseAdapter;
	private TabHost tabHost;

	/**
	 * Slot index from the "anchor_index" extra, -1 when absent. It chooses the grouping branch in
	 * groupBuildings and is stored on the building sent for upgrade.
	 */
	private int anchorIndex;
	private Planet buildingData;
	/**
	 * Raw list holding exactly two ArrayList<PlanetBuilding>: index 0 feeds resourceAdapter and
	 * index 1 feeds baseAdapter.
	 */
	private ArrayList groupedBuildings;
	private boolean paused = false;

	private LoadingView loadingView;

	private PlanetBuilding selectedBuilding = null;
	private SoundEngine soundEngine = null;

	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_building);
		initialize();
	}

	/**
	 * Order matters: initData builds groupedBuildings before setupLists reads it, and setupLists
	 * sets baseList before setupTabs may scroll it. The radio listener is attached only after
	 * setupTabs, so the check made there reaches no listener of this class.
	 */
	private void initialize() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.screen));
		GameHelper.activity = this;
		GameHelper.addActiveActivity();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Names the public method updateEvents below as the callback for building-event
		// notifications.
		NotificationCenter.getInstance().addObserver(this, "updateEvents",
				"K_NOTIFICATION_BUILDING_EVENTS_UPDATED", null);
		initData();
		setupLists();
		setupTabs();
		setupRadioGroup();

		soundEngine = BuildingEffects.getInstance().getSoundEngine();
		soundEngine.preloadEffect(this, R.raw.sound_upgrading);
	}

	private void initData() {
		// A new static Handler replaces the old one each time this activity is created.
		handler = new Handler();
		anchorIndex = (int) getIntent().getIntExtra("anchor_index", -1);
		buildingData = BuildingEffects.getInstance().getActiveScene();

		groupBuildings();
	}

	private void setupLists() {
		resourceList = (CustomListView) findViewById(R.id.resource_building_list);
		resourceAdapter = new BuildingListAdapter(
				(ArrayList<PlanetBuilding>) groupedBuildings.get(0));
		resourceList.setAdapter(resourceAdapter);

		baseList = (CustomListView) findViewById(R.id.base_building_list);
		baseAdapter = new BuildingListAdapter(
				(ArrayList<PlanetBuilding>) groupedBuildings.get(1));
		baseList.setAdapter(baseAdapter);
	}

	private void setupTabs() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("resource_building_tab")
				.setIndicator("").setContent(R.id.resource_building_list));
		tabHost.addTab(tabHost.newTabSpec("base_building_tab").setIndicator("")
				.setContent(R.id.base_building_list));
		// Opens on the base tab for these request codes or while the alliance depot guide is set.
		// The radio button is checked to match, so the selector agrees with the tab.
		if (PlanetActivity.instance.getRequestCode() == 605
				|| PlanetActivity.instance.getRequestCode() == 604
				|| PlanetActivity.instance.getRequestCode() == 603
				|| GameSettings.allianceDepotGuide) {
			tabHost.setCurrentTabByTag("base_building_tab");
			if (PlanetActivity.instance.getRequestCode() == 603
					|| GameSettings.allianceDepotGuide) {
				// Selecting the position equal to the item count scrolls the base list to its end.
				baseList.setSelection(baseList.getCount());
			}
			RadioGroup radioGroup = (RadioGroup) findViewById(R.id.selection_radio_group);
			radioGroup.check(R.id.base_building_tab_selection);
		} else {
			tabHost.setCurrentTabByTag("resource_building_tab");
		}

	}

	private void setupRadioGroup() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.selection_radio_group);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
		case R.id.resource_building_tab_selection:
			tabHost.setCurrentTabByTag("resource_building_tab");
			break;
		case R.id.base_building_tab_selection:
			tabHost.setCurrentTabByTag("base_building_tab");
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void groupBuildings() {
		// Created once, so later calls reuse the same two inner lists.
		if (groupedBuildings == null) {
			groupedBuildings = new ArrayList();
			groupedBuildings.add(new ArrayList<PlanetBuilding>());
			groupedBuildings.add(new ArrayList<PlanetBuilding>());
		}

		// The inner lists are cleared and refilled in place, so the same list objects handed to
		// the adapters in setupLists carry the new contents.
		for (int i = 0; i < groupedBuildings.size(); i++) {
			((ArrayList<PlanetBuilding>) groupedBuildings.get(i)).clear();
		}

		// Slots up to 3, and the -1 default, take only unbuilt buildings whose type value equals
		// the slot, all into list 0. For example, anchorIndex 2 keeps only type value 2 and leaves
		// list 1 empty. Higher slots take every unbuilt type above 3 and split them with
		// getGroupIndex.
		if (anchorIndex <= 3) {
			for (PlanetBuilding building : (ArrayList<PlanetBuilding>) buildingData.getBuildings()) {
				// Only add those buildings not built yet
				if (building.getBuildingLevel() != 0
						|| GameHelper.isBuildingInProgress(building))
					continue;
				if (building.getBuildingType().getValue() == anchorIndex) {
					((ArrayList<PlanetBuilding>) groupedBuildings.get(0))
							.add(building);
				}
			}
		} else {
			for (PlanetBuilding building : (ArrayList<PlanetBuilding>) buildingData.getBuildings()) {
				// Only add those buildings not built yet
				if (building.getBuildingLevel() != 0
						|| GameHelper.isBuildingInProgress(building))
					continue;

				if (building.getBuildingType().getValue() > 3) {
					((ArrayList<PlanetBuilding>) groupedBuildings
							.get(getGroupIndex(building.getBuildingType())))
							.add(building);
				}
			}
		}
	}

	/**
	 * Storage and power types map to 0, the resource list. Research lab, robotics factory,
	 * shipyard, alliance depot, radar center and any unlisted type map to 1, and an unlisted type
	 * also logs an error.
	 */
	private int getGroupIndex(BuildingType bType) {
		int index = 0;
		switch (bType) {
		case BT_SOLAR_PLANT:
		case BT_FUSION_REACTOR:
		case BT_DEUTERIUM_STORAGE:
		case BT_CRYSTAL_STORAGE:
		case BT_METAL_STORAGE:
			break;
		case BT_RESEARCH_LAB:
		case BT_ROBOTICS_FACTORY:
		case BT_SHIPYARD:
		case BT_ALLIANCE_DEPOT:
		case BT_RADAR_CENTER:
			index = 1;
			break;
		default:
			index = 1;
			Log.e("Debug", "Buidling type not found in found list!");
			break;
		}
		return index;
	}

	/**
	 * Finds the row's BuildingItemView by walking up the view tree: three parents for tech tree
	 * and cancel, four for confirm. These counts follow the row layout's nesting.
	 */
	public void listButtonOnClick(View button) {
		View container = null;
		switch (button.getId()) {
		case R.id.techtreebutton:
			container = (View) button.getParent().getParent().getParent();
			((GEApplication) getApplication())
					.setExtraData(((BuildingItemView) container).getBuilding());
			startActivity(new Intent(this, TechTreeActivity.class));
			break;
		case R.id.cancelbutton:
			container = (View) button.getParent().getParent().getParent();
			((GEApplication) getApplication())
					.setSessionData(((BuildingItemView) container).getBuilding());
			startActivity(new Intent(this, CommonInfoActivity.class));
			break;
		case R.id.confirmbutton:
			// Lists block row touches until the request ends; onIndex3 turns them back on.
			setInterceptTouch(false);
			container = (View) button.getParent().getParent().getParent()
					.getParent();
			selectedBuilding = ((BuildingItemView) container).getBuilding();
			// The slot index is stored on the building before it goes out with the upgrade
			// request.
			selectedBuilding.setBuildingPositionIndex(anchorIndex);
			RequestManager.getInstance().sendUpgradeBuilding(
					((BuildingItemView) container).getBuilding(), this);

			// Hides the pressed button and attaches the loading view in its place; finishLoading
			// makes the button visible again.
			showLoadingAnimation(button);
			break;
		default:
			break;
		}
	}

	/**
	 * The argument says whether rows accept touches, and the lists receive its negation, so false
	 * makes them intercept.
	 */
	private void setInterceptTouch(boolean touch) {
		resourceList.setInterceptTouch(!touch);
		baseList.setInterceptTouch(!touch);
	}

	public void updateEvents(Notification2 pNot) {
		// Returns early for notifications that arrive after onDestroy has nulled the adapters that
		// refreshLists uses.
		if (destroyed)
			return;

		refreshLists();
	}

	public void refreshLists() {
		groupBuildings();
		resourceAdapter.notifyDataSetChanged();
		baseAdapter.notifyDataSetChanged();
	}

	/** Upgrading done **/
	@Override
	public void onComplete() {
		// Only the confirm path sets selectedBuilding, so the planet scene is refreshed only after
		// an upgrade was sent from this screen.
		if (selectedBuilding != null) {
			PlanetScene.getInstance().refreshBuildings();
		}
		// Play upgrading sound
		if (soundEngine.isSoundOn()) {
			soundEngine.playEffect(this, R.raw.sound_upgrading);
		}
		finish();
	}

	@Override
	public void onIndex3(int reason) {
		// Same guard as updateEvents: after onDestroy the lists and adapters are null.
		if (destroyed)
			return;

		refreshLists();
		finishLoading();
		setInterceptTouch(true);
	}

	private void showLoadingAnimation(View sourceView) {
		if (loadingView == null) {
			loadingView = LoadingView.getSmallLoadingView();
		}
		sourceView.setVisibility(View.INVISIBLE);
		loadingView.setTagView(sourceView).attachToTagView().show();

	}

	private void finishLoading() {
		// Relies on showLoadingAnimation having created loadingView, which the upgrade click
		// always does before onIndex3 can follow.
		loadingView.hide().removeFromParent();
		loadingView.getTagView().setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		// GameHelper.activity is reclaimed only after a pause, when another screen may have set it.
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
		// Set first so that callbacks arriving during or after teardown return early.
		destroyed = true;
		GameHelper.deleteActiveActivity();
		if (resourceList != null) {
			resourceList.removeAllViewsInLayout();
			resourceList = null;
		}
		if (baseList != null) {
			baseList.removeAllViewsInLayout();
			baseList = null;
		}
		resourceAdapter = null;
		baseAdapter = null;
		if (groupedBuildings != null) {
			groupedBuildings.clear();
			groupedBuildings = null;
		}
		NotificationCenter.getInstance().removeObserversByName(
				"K_NOTIFICATION_STOP_ANIM");
		NotificationCenter.getInstance().removeObserver(this);
		super.onDestroy();
	}

	/** Button Methods **/
	public void topButtonOnClick(View button) {
		switch (button.getId()) {
		// Back button
		case R.id.top_back_button:
			finish();
			break;
		}
	}

	public static Handler handler;

	@Override
	protected void onRestart() {
		GameHelper.activityRestarted();
		super.onRestart();
	}

	@Override
	public void onStop() {
		GameHelper.activityStopped();
		super.onStop();
	}

}
