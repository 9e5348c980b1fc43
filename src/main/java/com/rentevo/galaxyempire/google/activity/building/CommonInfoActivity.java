/*
 * Shows an info screen for the object placed in the application's session data, handling Fleet,
 * PlanetBuilding, ResearchInfo and Alliance. A Fleet inflates a detail stub, shows its name, icon
 * and description, then fetches fleet details with this activity as handler. onComplete fills the
 * requirement list and stat views, while onIndex closes the screen. Other types inflate an info
 * stub and are bound at once in bindGenericInfo.
 */
package com.rentevo.galaxyempire.google.activity.building;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntHandler;
import com.rentevo.galaxyempire.google.utils.BuildingTextHelper;
import com.rentevo.galaxyempire.google.utils.FleetTypeMapper;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.TechUtils;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.list.RequirementListAdapter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

public class CommonInfoActivity extends GEActivity implements VoidIntHandler {
	/** Members **/
	private Object item = null;
	
	// Building specific fields
	private ImageView iconView;
	private TextView titleView;
	private TextView nameView;
	private ViewGroup infoLayout, detailLayout;
	private CustomListView requirementList;
	private LoadingView loadingView;

	private TextView metalCostView, metalBonusView, crystalCostView,
			crystalBonusView, deuteriumCostView, deuteriumBonusView,
			thirdCostView, thirdBonusView, timeView, pointsView;

	private TextView detailView, extraView;
	private TextView valueView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_info);
		loadItem();
	}

	private void loadItem() {
		Object sessionItem = ((GEApplication) getApplication())
				.getSessionData();
		if (sessionItem != null) {
			item = sessionItem;
		} else {
			Log.e("GE Debug", "CommonInfoActivity get null item");
			// finish() only schedules the close, so bindViews still runs. With a null item it
			// takes the non-Fleet branch, and bindGenericInfo matches no type, leaving icon and
			// texts as inflated.
			finish();
		}

		bindViews();
	}

	private void bindViews() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.screen)); 
		
		nameView = (TextView) findViewById(R.id.display_name);
		iconView = (ImageView) findViewById(R.id.info_icon);
		titleView = (TextView) findViewById(R.id.title_text);
		valueView = (TextView) findViewById(R.id.display_value);
		extraView = (TextView) findViewById(R.id.display_extra);

		// Only this branch inflates detailLayout and sends a request with this activity as
		// handler. So requirementList, loadingView and the stat views are set only here, and
		// onComplete and onIndex follow only this branch.
		if (item instanceof Fleet) {
			ViewStub stub = (ViewStub) findViewById(R.id.building_detail_stub);
			detailLayout = (ViewGroup) stub.inflate();
			GameHelper.scaleViewGroupChildren(detailLayout, true);
			
			requirementList = (CustomListView) detailLayout
					.findViewById(R.id.requiredment_list);
			loadingView = (LoadingView) detailLayout
					.findViewById(R.id.detail_loading_view);

			// These stat views keep their layout ids but hold armour, shield, attack and speed;
			// see bindBuildingDetails.
			metalCostView = (TextView) detailLayout
					.findViewById(R.id.metal_cost);
			metalBonusView = (TextView) detailLayout
					.findViewById(R.id.metal_bonus);
			crystalCostView = (TextView) detailLayout
					.findViewById(R.id.crystal_cost);
			crystalBonusView = (TextView) detailLayout
					.findViewById(R.id.crystal_bonus);
			deuteriumCostView = (TextView) detailLayout
					.findViewById(R.id.deuterium_cost);
			deuteriumBonusView = (TextView) detailLayout
					.findViewById(R.id.deuterium_bonus);
			thirdCostView = (TextView) detailLayout
					.findViewById(R.id.points_cost);
			thirdBonusView = (TextView) detailLayout
					.findViewById(R.id.points_bonus);
			timeView = (TextView) detailLayout.findViewById(R.id.time_cost);
			pointsView = (TextView) detailLayout.findViewById(R.id.point_cost);

			Fleet fleet = (Fleet) item;
			nameView.setText(fleet.getFleetName());
			iconView.setImageResource(FleetTypeMapper.getFleetNameRes(
					fleet.getFleetType(), false));
			valueView.setText(FleetTypeMapper.getFleetDescriptionRes(fleet
					.getFleetType()));
			// Request details
			RequestManager.getInstance().sendFetchFleet(fleet, this);
			showLoading();
		} else {
			ViewStub stub = (ViewStub) findViewById(R.id.building_info_stub);
			infoLayout = (ViewGroup) stub.inflate();
			GameHelper.scaleViewGroupChildren(infoLayout, true);

			detailView = (TextView) infoLayout.findViewById(R.id.info_text);

			bindGenericInfo();
		}
	}

	private void bindGenericInfo() {
		if (item instanceof PlanetBuilding) {
			PlanetBuilding building = (PlanetBuilding) item;
			// Set icon and title
			iconView.setImageResource(BuildingTextHelper.getBuildingNameId(
					building.getBuildingType(), false));
			titleView.setText(building.getBuildingName());
			// Text view 1
			detailView.setText(BuildingTextHelper
					.getBuildingDescriptionId(building.getBuildingType()));
		} else if (item instanceof ResearchInfo) {
			ResearchInfo research = (ResearchInfo) item;
			// Set icon and title
			iconView.setImageResource(TechUtils.getResearchName(
					research.getResearchType(), false));
			titleView.setText(research.getResearchName());
			// Text view 1
			detailView.setText(TechUtils.getResearchDescription(research
					.getResearchType()));
		} else if (item instanceof Alliance) {
			Alliance alliance = (Alliance) item;

			// Only the alliance case makes extraView visible.
			extraView.setVisibility(View.VISIBLE);

			// Set icon and title
			iconView.setImageResource(BuildingTextHelper.getBuildingNameId(
					BuildingType.BT_ALLIANCE_DEPOT, false));
			titleView.setText(alliance.getAllianceName());
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A repeat limit of -1 makes the marquee scroll without end, and the view must be
			// selected for it to run, so long alliance names scroll instead of being cut off.
			titleView.setMarqueeRepeatLimit(-1);
			titleView.setSelected(true);
			// Text view 1
			detailView.setText(alliance.getAllianceDescription());
		}
	}

	public void topButtonOnClick(View button) {
		switch (button.getId()) {
		// Back button
		case R.id.back_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void showLoading() {
		requirementList.setVisibility(View.INVISIBLE);
		loadingView.show();
	}

	private void hideLoading() {
		loadingView.hide();
		requirementList.setVisibility(View.VISIBLE);
	}

	/** Complete - display all content **/
	@Override
	public void onComplete() {
		// onDestroy clears item, so a response that arrives after destroy returns here without
		// touching views.
		if (item == null) {
			return;
		}
		hideLoading();
		bindBuildingDetails();
	}

	/** Information not complete - handle display error **/
	@Override
	public void onIndex(int reason) {
		// Any failure reason closes the screen; the reason value is not inspected.
		hideLoading();
		finish();
	}

	private void bindBuildingDetails() {
		// The cast holds because the fetch that leads here is sent only for a Fleet.
		Fleet fleet = (Fleet) item;

		RequirementListAdapter rAdapter = new RequirementListAdapter(
				fleet.getFatalDamages());
		requirementList.setAdapter(rAdapter);

		// Each stat shows base plus bonus when the bonus is positive. For example, armour 100 with
		// bonus 20 shows "100 +" and "20". With bonus 0 it shows "100" and leaves the bonus view
		// as inflated.
		if(fleet.getBonusArmour() > 0) {
			metalCostView.setText(fleet.getArmour() + " +");
			metalBonusView.setText("" + fleet.getBonusArmour());
		} else {
			metalCostView.setText("" + fleet.getArmour());
		}
		if(fleet.getBonusShield() > 0) {
			crystalCostView.setText(fleet.getShield() + " +");
			crystalBonusView.setText("" + fleet.getBonusShield());
		} else {
			crystalCostView.setText("" + fleet.getShield());
		}
		if(fleet.getBonusAttack() > 0) {
			deuteriumCostView.setText(fleet.getAttack() + " +");
			deuteriumBonusView.setText("" + fleet.getBonusAttack());
		} else {
			deuteriumCostView.setText("" + fleet.getAttack());	
		}
		if(fleet.getBonusSpeed() > 0) {
			thirdCostView.setText(fleet.getSpeed() + " +");
			thirdBonusView.setText("" + fleet.getBonusSpeed());
		} else {
			thirdCostView.setText("" + fleet.getSpeed());
		}
		// timeView shows the capacity through the fleet_capacity_caption format, and pointsView
		// shows the fuel usage.
		timeView.setText(String.format(getString(R.string.fleet_capacity_caption), fleet.getCapacity()));
		pointsView.setText("" + fleet.getFuelUsage());
	}

	@Override
	protected void onDestroy() {
		item = null;
		super.onDestroy();
	}
}
