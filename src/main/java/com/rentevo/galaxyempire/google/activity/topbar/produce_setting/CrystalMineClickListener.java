/*
 * Opens the activity's percent slider for the crystal mine row, taking the clicked percent
 * button's grandparent view as that row.
 */
package com.rentevo.galaxyempire.google.activity.topbar.produce_setting;

import android.view.View;

import com.rentevo.galaxyempire.google.device.BuildingType;

class CrystalMineClickListener implements View.OnClickListener {
	final ProduceSettingActivity activity;
	
	
	CrystalMineClickListener(ProduceSettingActivity arg){
		activity = arg;
	}
	

	@Override
	public void onClick(View view) {
		activity.showPercentSlider((ProduceSettingResourceItem) view.getParent().getParent(),BuildingType.BT_CRYSTAL_MINE);
	}
}
