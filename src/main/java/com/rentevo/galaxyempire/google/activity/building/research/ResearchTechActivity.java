/*
 * Shows the player's researches split over three tabbed lists (basic, advanced, combat) and runs
 * research actions from their rows. onCreate builds the three lists from the shared game state,
 * binds one adapter per list with a common progress handler, sets up the tabs and radio buttons,
 * and preselects a research passed as the unit_type extra. Row buttons send start, cancel and
 * speed-up requests through RequestManager with this activity as callback, and the callbacks
 * broadcast K_NOTIFICATION_STOP_ANIM and mostly rebuild the lists. A speed-up takes two steps:
 * fetching a quote that opens a confirm dialog, then buying it from the dialog's OK button.
 */
package com.rentevo.galaxyempire.google.activity.building.research;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.ResearchType;
import com.rentevo.galaxyempire.google.activity.building.CommonInfoActivity;
import com.rentevo.galaxyempire.google.callback.JsonIndexHandler;
import com.rentevo.galaxyempire.google.callback.VoidIntConsumer;
import com.rentevo.galaxyempire.google.callback.VoidIntWorker;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.list.ResearchListAdapter;
import com.rentevo.galaxyempire.google.utils.list.ResearchTimerItem;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ResearchTechActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, JsonIndexHandler, VoidIntWorker,
		VoidIntConsumer {

	/**
	 * Holds three inner lists indexed by categoryIndexOf. The adapters hold these inner lists, so
	 * buildCategoryLists refills them in place rather than replacing them.
	 */
	private ArrayList categoryItems;
	private ResearchListAdapter combatAdapter;
	private CustomListView combatList;

	private ResearchListAdapter advancedAdapter;
	private RadioButton advancedRadio;
	private CustomListView advancedList;

	private ResearchListAdapter basicAdapter;
	private RadioButton basicRadio;
	private CustomListView basicList;
	/**
	 * The row that asked for a speed-up quote, kept so the OK button in the quote dialog can show
	 * its loading state.
	 */
	private ResearchTimerItem cachedResearchTimerItem;
	/**
	 * Set in onDestroy. Network callbacks and notifications that arrive afterwards check it and
	 * skip UI work on released lists.
	 */
	private boolean destroyed;
	private boolean paused;

	private RadioButton combatRadio;
	private Planet gameState;
	private TabHost tabHost;
	private MessageDialog messageDialog;
	/**
	 * Event id of the pending speed-up quote. onJson ignores responses whose event_id differs.
	 */
	private long speedupEventId;

	/**
	 * Shared by all three adapters. It applies progress and remaining-time messages to rows on the
	 * thread that created this activity.
	 */
	private Handler progressHandler;

	public ResearchTechActivity() {
		paused = false;
		destroyed = false;
		progressHandler = (Handler) new ResearchProgressHandler(this);
	}

	// 0 = basic tab, 1 = advanced tab, 2 = combat tab
	private int categoryIndexOf(ResearchType researchtype) {
		// Types not listed in the switch stay at 0, so every research lands in some tab. For
		// example, RT_WEAPONS_TECH gives 2, RT_ESPIONAGE_TECH gives 1, and any other type gives 0.
		int i = 0;
		switch (researchtype) {
		case RT_ARMOUR_TECH:
		case RT_COMBUSTION_DRIVE:
		case RT_HYPERSPACE_DRIVE:
		case RT_IMPULSE_DRIVE:
		case RT_SHIELDING_TECH:
		case RT_WEAPONS_TECH:
			i = 2;
			break;
		case RT_COMPUTER_TECH:
		case RT_ESPIONAGE_TECH:
		case RT_ASTROPHYSICS_TECH:
			i = 1;
			break;
		}
		return i;
	}

	/**
	 * Called by the request callbacks and by updateEvents. The rebuild must come before the
	 * notifies so the adapters see the new contents.
	 */
	public void refreshLists() {
		buildCategoryLists();
		basicAdapter.notifyDataSetChanged();
		advancedAdapter.notifyDataSetChanged();
		combatAdapter.notifyDataSetChanged();
	}

	private void loadData() {
		loadGameState();
		buildCategoryLists();
	}

	private void loadGameState() {
		// This planet scene is passed to the adapters and requests. The research list itself is
		// read from getGameState() in buildCategoryLists.
		gameState = BuildingEffects.getInstance().getActiveScene();
	}

	private void buildCategoryLists() {
		// The inner lists are created once. Later calls only clear them, keeping the list objects
		// the adapters were built on.
		if (categoryItems == null) {
			categoryItems = new ArrayList();
			categoryItems.add(new ArrayList());
			categoryItems.add(new ArrayList());
			categoryItems.add(new ArrayList());
		}
		for (int j = 0; j < categoryItems.size(); j++)
			((ArrayList) categoryItems.get(j)).clear();

		// Each research is appended, in the iteration order of getResearches(), to the list picked
		// by categoryIndexOf.
		for (Iterator iterator = BuildingEffects.getInstance().getGameState()
				.getResearches().iterator(); iterator.hasNext();) {
			ResearchInfo research = (ResearchInfo) iterator.next();
			((ArrayList) categoryItems
					.get(categoryIndexOf(research.getResearchType()))).add(research);
		}
	}

	private void initUi() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.tech_tree_area));
		// onJson reads GameHelper.activity to load strings, so it must point at this screen.
		GameHelper.activity = this;
		GameHelper.addActiveActivity();
		// 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust media volume on this screen.
		setVolumeControlStream(3);
		// Registers updateEvents for the research-upgrading-events notification. onDestroy removes
		// this observer.
		NotificationCenter.getInstance().addObserver(this, "updateEvents",
				"K_NOTIFICATION_RESEARCH_UPGRADING_EVENTS_UPDATED",
				null);
		// Order matters: data before adapters, adapters and tabs before the radio group, and all
		// of them before selectRequestedUnit, whose setChecked calls reach onCheckedChanged to
		// switch tabs.
		loadData();
		bindLists();
		setupTabs();
		bindRadioGroup();
		selectRequestedUnit();
	}

	private void bindLists() {
		basicRadio = (RadioButton) findViewById(R.id.stats_basic_radiobutton);
		advancedRadio = (RadioButton) findViewById(R.id.stats_advanced_radiobutton);
		combatRadio = (RadioButton) findViewById(R.id.stats_combat_radiobutton);

		// basic list
		basicList = (CustomListView) findViewById(R.id.basic_tree_listview);
		// Each adapter wraps one inner list directly, so clearing and refilling that list in
		// buildCategoryLists changes what the adapter shows after notifyDataSetChanged.
		basicAdapter = new ResearchListAdapter(
				(ArrayList<ResearchInfo>) categoryItems.get(0), gameState,
				progressHandler);
		basicList.setAdapter(basicAdapter);

		// advanced list
		advancedList = (CustomListView) findViewById(R.id.advanced_tree_listview);
		advancedAdapter = new ResearchListAdapter(
				(ArrayList<ResearchInfo>) categoryItems.get(1), gameState,
				progressHandler);
		advancedList.setAdapter(advancedAdapter);

		// combat list
		combatList = (CustomListView) findViewById(R.id.combat_tree_listview);
		combatAdapter = new ResearchListAdapter(
				(ArrayList<ResearchInfo>) categoryItems.get(2), gameState,
				progressHandler);
		combatList.setAdapter(combatAdapter);
	}

	private void setupTabs() {
		tabHost = getTabHost();
		// The tabs carry empty indicators. The radio group acts as the visible tab bar and maps to
		// these tags in onCheckedChanged.
		tabHost.addTab(tabHost
				.newTabSpec("basic_tab")
				.setIndicator("")
				.setContent(R.id.basic_tree_listview));
		tabHost.addTab(tabHost
				.newTabSpec("advanced_tab")
				.setIndicator("")
				.setContent(R.id.advanced_tree_listview));
		tabHost.addTab(tabHost
				.newTabSpec("combat_tab")
				.setIndicator("")
				.setContent(R.id.combat_tree_listview));
		tabHost.setCurrentTabByTag("basic_tab");
	}

	private void bindRadioGroup() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.stats_sub_radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedItem) {
		// Unknown ids are ignored and leave the current tab showing.
		switch (checkedItem) {
		case R.id.stats_basic_radiobutton:
			tabHost.setCurrentTabByTag("basic_tab");
			break;
		case R.id.stats_advanced_radiobutton:
			tabHost.setCurrentTabByTag("advanced_tab");
			break;
		case R.id.stats_combat_radiobutton:
			tabHost.setCurrentTabByTag("combat_tab");
			break;
		}
	}

	private void selectRequestedUnit() {
		// -1 is the default when the extra is absent, in which case nothing is preselected.
		int unit_type = getIntent().getIntExtra("unit_type", -1);
		if (unit_type != -1) {
			ResearchInfo resarchInfo = GameHelper.findResearchByType(
					ResearchType.fromCode(unit_type), BuildingEffects
							.getInstance().getGameState());

			// The tab and list come from the same categoryIndexOf mapping used to fill the lists,
			// so the research is looked for in the list it was placed in.
			int index = categoryIndexOf(ResearchType.fromCode(unit_type));
			switch (index) {
			case 0:
				basicRadio.setChecked(true);
				basicList.setSelection(((ArrayList<ResearchInfo>) categoryItems
						.get(0)).indexOf(resarchInfo));
				break;
			case 1:
				advancedRadio.setChecked(true);
				advancedList
						.setSelection(((ArrayList<ResearchInfo>) categoryItems
								.get(1)).indexOf(resarchInfo));
				break;
			case 2:
				combatRadio.setChecked(true);
				combatList.setSelection(((ArrayList<ResearchInfo>) categoryItems
						.get(2)).indexOf(resarchInfo));
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_research_tree);
		initUi();
	}

	/**
	 * Values are stored as strings, so 42 dark matter becomes "42". The duration is the already
	 * formatted text shown in the message.
	 */
	private HashMap buildSpeedUpParams(long darkMatterCount, String duration) {
		HashMap map = new HashMap();
		map.put("darkmatter_num", Long.toString(darkMatterCount));
		map.put("speed_time", duration);
		return map;
	}

	public void alertBtnOnClick(View v) {
		// The dialog is dismissed for any button. Only the OK button sends the purchase.
		messageDialog.dismiss();
		switch (v.getId()) {
		case R.id.popup_okBtn:
			// Uses the event id and row stored by processingOnClick's speed-button branch, so a
			// quote must have been fetched first.
			RequestManager.getInstance().sendBuySpeedResearch(
					Long.valueOf(speedupEventId), gameState, this);
			cachedResearchTimerItem.showSpeedLoading();
			break;
		}
	}

	public void listButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.cancelbutton: {
			// The row view is found by walking up the parent chain. The depth (three here, four
			// for confirmbutton) must match how deeply each button is nested in the row layout.
			ResearchTimerItem item = (ResearchTimerItem) v.getParent()
					.getParent().getParent();
			((GEApplication) getApplication()).setSessionData(item.getResearch());
			startActivity(new Intent(this, CommonInfoActivity.class));
			break;
		}
		case R.id.techtreebutton: {
			ResearchTimerItem item = (ResearchTimerItem) v.getParent()
					.getParent().getParent();
			((GEApplication) getApplication()).setExtraData(item
					.getResearch());
			startActivity(new Intent(this, TechTreeActivity.class));
			finish();
			break;
		}
		case R.id.confirmbutton: {
			ResearchTimerItem item = (ResearchTimerItem) v.getParent()
					.getParent().getParent().getParent();
			RequestManager.getInstance().sendStartResearch(
					Long.valueOf(item.getResearch().getResearchId()),
					gameState, this);
			item.showTechLoading();
			break;
		}
		}
	}

	public void processingOnClick(View v) {
		// Both processing buttons sit four levels below the row view.
		ResearchTimerItem item = (ResearchTimerItem) v.getParent().getParent()
				.getParent().getParent();
		EventTracker eventTracker = item.getTimerEvent();
		switch (v.getId()) {
		case R.id.stopbutton:
			RequestManager.getInstance().sendCancelResearch(
					Long.valueOf(eventTracker.getEvent().getEventId()), gameState, this);
			item.showRestLoading();
			break;
		case R.id.speedbutton:
			// Stored so onJson can match the quote response and alertBtnOnClick can buy for this
			// event.
			speedupEventId = eventTracker.getEvent().getEventId();
			cachedResearchTimerItem = item;
			RequestManager.getInstance().sendFetchResearchSpeedupInfo(
					Long.valueOf(speedupEventId), this);
			item.showSpeedLoading();
			break;
		}
	}

	public void topButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			finish();
			break;
		}
	}

	public void updateEvents(Notification2 notification) {
		// Skips the rebuild once onDestroy has set the flag and released the adapters.
		if (!destroyed)
			refreshLists();
	}

	@Override
	public void onResume() {
		// On the first resume, initUi has already set GameHelper.activity. After a pause it is set
		// again so shared helpers point at this screen.
		if (paused) {
			paused = false;
			GameHelper.activity = this;
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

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

	@Override
	public void onPause() {
		paused = true;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Set first so callbacks that arrive during or after teardown skip their UI work.
		destroyed = true;
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}

		if (basicList != null) {
			basicList.removeAllViewsInLayout();
			basicList = null;
		}
		if (advancedList != null) {
			advancedList.removeAllViewsInLayout();
			advancedList = null;
		}
		if (combatList != null) {
			combatList.removeAllViewsInLayout();
			combatList = null;
		}
		if (basicAdapter != null) {
			basicAdapter.releaseViews();
			basicAdapter = null;
		}
		if (advancedAdapter != null) {
			advancedAdapter.releaseViews();
			advancedAdapter = null;
		}
		if (combatAdapter != null) {
			combatAdapter.releaseViews();
			combatAdapter = null;
		}
		if (categoryItems != null) {
			categoryItems.clear();
			categoryItems = null;
		}
		GameHelper.deleteActiveActivity();

		// Drops all observers of K_NOTIFICATION_STOP_ANIM, then this activity's own registrations,
		// including updateEvents.
		NotificationCenter.getInstance().removeObserversByName(
				"K_NOTIFICATION_STOP_ANIM");
		NotificationCenter.getInstance().removeObserver(this);
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onStart3() {
		// onStart3, onProgress3, onStart4 and onProgress4 share this body: broadcast
		// K_NOTIFICATION_STOP_ANIM and rebuild the lists from the current game state.
		if (!destroyed) {
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_STOP_ANIM", null);
			refreshLists();
		}
	}

	@Override
	public void onProgress3(int errorCode) {
		if (!destroyed) {
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_STOP_ANIM", null);
			refreshLists();
		}
	}

	@Override
	public void onJson(JSONObject jsonobject) {
		// optLong returns 0 when event_id is missing, so such a response matches only if
		// speedupEventId is 0. Quotes for another event are ignored.
		if (!destroyed
				&& jsonobject.optLong("event_id") == speedupEventId) {
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_STOP_ANIM", null);
			long darkMatterCount = jsonobject.optLong("dark_matter_count");
			// left_time is read as a double and truncated, so 125.7 becomes 125 before formatting.
			String duration = GameHelper.formatDuration((int) jsonobject
					.optDouble("left_time"));
			// The dialog is built once and reused for later quotes. onDestroy dismisses it.
			if (messageDialog == null)
				messageDialog = MessageDialog.createDialog().withDarkMatterRows();
			// The formatted duration and dark matter count fill the message template, and the same
			// values travel with the dialog as its extra values.
			messageDialog.setMessage(
					String.format(GameHelper.activity
							.getString(R.string.speed_research_msg), duration,
							Long.valueOf(darkMatterCount))).setExtraValues(
					buildSpeedUpParams(darkMatterCount, duration));
			messageDialog.show();
		}
	}

	@Override
	public void onIndex10(int errorCode) {
		// Unlike the other request callbacks, this one does not rebuild the lists.
		if (!destroyed)
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_STOP_ANIM", null);
	}

	@Override
	public void onStart4() {
		if (!destroyed) {
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_STOP_ANIM", null);
			refreshLists();
		}
	}

	@Override
	public void onProgress4(int errorCode) {
		if (!destroyed) {
			NotificationCenter.getInstance().postNotification(
					"K_NOTIFICATION_STOP_ANIM", null);
			refreshLists();
		}
	}

}
