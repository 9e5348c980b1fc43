/*
 * Reacts to a tap on a fleet row in the dispatch list: rows whose fleet amount is zero or less are
 * ignored, and any other row is shown, stored as the activity's selectedItem and then passed to
 * showFleetSlider.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.view.View;
import android.widget.AdapterView;

class FleetsDispatchItemClickListener implements AdapterView.OnItemClickListener
{
	final FleetsDispatchActivity dispatchActivity;
	
	FleetsDispatchItemClickListener(FleetsDispatchActivity activity) {
		dispatchActivity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		FleetItemView item = (FleetItemView) view;
		if (item.getFleet().getAmount()>0) {
			item.show();
			// The item is stored before the slider opens, so that the dismiss listener can find it
			// and hide it later.
			dispatchActivity.selectedItem = item;
			dispatchActivity.showFleetSlider(item);
		}
	}
}
