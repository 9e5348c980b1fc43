/*
 * Shows the tech tree of one building, research or fleet as a grid of required units, and sends a
 * tapped requirement to the screen where it can be raised. The target object comes from the
 * application's extra data, set for example by ResearchTechActivity's tech tree button, and
 * bindViews picks the title, icon and adapter from its runtime type. A tap compares the current
 * level of the required building or research with the required level. It then either opens
 * BuildingManageActivity or ResearchTechActivity, or shows a popup saying the requirement is not
 * accessible or already met.
 */
package com.rentevo.galaxyempire.google.activity.building.research;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.ResearchType;
import com.rentevo.galaxyempire.google.activity.building.BuildingManageActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.tech.TechUnit;
import com.rentevo.galaxyempire.google.utils.BuildingTextHelper;
import com.rentevo.galaxyempire.google.utils.FleetTypeMapper;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.TechUtils;
import com.rentevo.galaxyempire.google.utils.list.UnitCellView;
import com.rentevo.galaxyempire.google.utils.list.UnitListAdapter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

public class TechTreeActivity extends GEActivity implements
		android.widget.AdapterView.OnItemClickListener {

	private ImageView iconView;
	private GridView gridView;
	private Planet gameState;
	private MessageDialog popupDialog;
	/**
	 * Either a PlanetBuilding, ResearchInfo or Fleet. Any other type leaves treeAdapter unset.
	 */
	private Object target = null;
	private UnitListAdapter treeAdapter;
	private TextView subtitleView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_tech_tree);
		loadTarget();
		bindViews();
	}

	private void loadTarget() {

		// If the extra data is null the activity finishes, but finish() does not stop onCreate, so
		// bindViews still runs with target null.
		Object obj = ((GEApplication) getApplication()).getExtraData();
		if (obj != null)
			target = obj;
		else {
			Log.e("GE Debug", "TechTreeActivity get null object");
			finish();
		}
		loadGameState();

	}

	private void loadGameState() {
		gameState = BuildingEffects.getInstance().getActiveScene();
	}

	private void bindViews() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.tech_tree_area));

		titleView = (TextView) findViewById(R.id.tech_tree_title_text);
		subtitleView = (TextView) findViewById(R.id.info_submenu_button_text);
		iconView = (ImageView) findViewById(R.id.tech_tree_title_icon);
		gridView = (GridView) findViewById(R.id.tech_tree_grid);

		// The three branches differ only in the name, the icon lookup and the tech tree source.
		if (target instanceof PlanetBuilding) {
			PlanetBuilding building = (PlanetBuilding) target;
			titleView.setText(building.getBuildingName());
			subtitleView.setText(String.format(GameHelper.activity.getString(R.string.tech_tree_title_prefix),new Object[]{building.getBuildingName()}));
			iconView.setImageResource(BuildingTextHelper.getBuildingNameId(
					building.getBuildingType(), false));
			treeAdapter = new UnitListAdapter(building.getTechTree());
			
		} else if (target instanceof ResearchInfo) {
			ResearchInfo research = (ResearchInfo) target;
			titleView.setText(research.getResearchName());
			subtitleView.setText(String.format(GameHelper.activity.getString(R.string.tech_tree_title_prefix),new Object[]{research.getResearchName()}));
			iconView.setImageResource(TechUtils.getResearchName(
					research.getResearchType(), false));
			treeAdapter = new UnitListAdapter(research.getTechTree());
			
		} else if (target instanceof Fleet) {
			Fleet fleet = (Fleet) target;
			titleView.setText(fleet.getFleetName());
			subtitleView.setText(String.format(GameHelper.activity.getString(R.string.tech_tree_title_prefix),new Object[]{fleet.getFleetName()}));
			iconView.setImageResource(FleetTypeMapper
					.getFleetNameRes(fleet.getFleetType(), false));
			treeAdapter = new UnitListAdapter(fleet.getTechTree());
		}
		gridView.setAdapter(treeAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		gridView.setSelection(0);
		// The tapped cell view carries its TechUnit, and getUnitLevel is the level the tree
		// requires.
		TechUnit techUnit = ((UnitCellView) view).getUnit();
		long requestedTechLevel = techUnit.getUnitLevel();
		// Only building and research requirements react. Other categories do nothing.
		switch (techUnit.getCategory()) {
		case TTC_BUILDING: {

			PlanetBuilding building = GameHelper.findBuildingByType(
					BuildingType.fromValue(techUnit.getUnitType()), gameState);
			long currentLevel = building.getBuildingLevel();
			// A level of 0 shows the not-accessible message with the unit's name instead of
			// opening management.
			if (currentLevel == 0) {
				getPopupDialog().setMessage(
						String.format(
								GameHelper.activity
										.getString(R.string.tech_tree_unaccess),
								techUnit.getUnitName())).show();
			} else {
				// For example, a required level 5 with current level 3 opens
				// BuildingManageActivity for this building, while a current level of 5 or higher
				// shows the requirement as satisfied.
				if (currentLevel < requestedTechLevel) {
					((GEApplication) getApplication()).setManagedBuilding(building);
					startActivity(new Intent(this,
							BuildingManageActivity.class));
					finish();
				} else {
					getPopupDialog().setMessage(
							GameHelper.activity.getString(R.string.tech_satisfied))
							.show();
				}

			}
			return;
		}
		case TTC_RESEARCH: {

			ResearchInfo research = GameHelper.findResearchByType(
					ResearchType.fromCode(techUnit.getUnitType()), BuildingEffects
							.getInstance().getGameState());
			long currentLevel = research.getResearchLevel();
			PlanetBuilding building = GameHelper.findBuildingByType(
					BuildingType.BT_RESEARCH_LAB, gameState);
			// Research access depends on the research lab's level, not on the research's own, and
			// the message names the lab.
			if (building.getBuildingLevel() == 0) {
				getPopupDialog().setMessage(
						String.format(
								GameHelper.activity
										.getString(R.string.tech_tree_unaccess),
								building.getBuildingName())).show();
			} else {
				if (currentLevel < requestedTechLevel) {
					Intent intent = new Intent(this, ResearchTechActivity.class);
					// ResearchTechActivity reads unit_type in selectRequestedUnit to switch to the
					// right tab and row.
					intent.putExtra("unit_type", techUnit.getUnitType());
					startActivity(intent);
					finish();
				} else {
					getPopupDialog().setMessage(
							GameHelper.activity.getString(R.string.tech_satisfied))
							.show();
				}
			}

			return;
		}

		}
	}

	private void refreshAdapter() {
		treeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Dismissed and dropped so getPopupDialog builds a fresh one when needed and no dialog
		// outlives the screen.
		if (popupDialog != null) {
			popupDialog.dismiss();
			popupDialog = null;
		}
		super.onBackPressed();
	}

	public void topButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home:
			// Goes through onBackPressed so an open popup is dismissed as well.
			onBackPressed();
			break;
		}

	}

	private MessageDialog getPopupDialog() {
		// Created lazily and reused for every popup message.
		if (popupDialog == null)
			popupDialog = MessageDialog.createDialog().showSmallLayout();
		return popupDialog;
	}

	@Override
	public void onResume() {
		// paused comes from GEActivity. The grid is redrawn on return so changed levels show up.
		if (paused)
			refreshAdapter();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		if (popupDialog != null) {
			popupDialog.dismiss();
			popupDialog = null;
		}
		if (gridView != null)
			gridView.removeAllViewsInLayout();
		treeAdapter = null;
		target = null;
		super.onDestroy();
		System.gc();
	}

}
