/*
 * Hides the dispatch activity's selectedItem when the popup this listener is attached to closes,
 * reversing the show() that the item click listener performs.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.widget.PopupWindow;

class FleetsDispatchDismissListener implements PopupWindow.OnDismissListener
{
	final FleetsDispatchActivity dispatchActivity;
	
	FleetsDispatchDismissListener(FleetsDispatchActivity i) {
		dispatchActivity = i;
	}
	
	@Override
	public void onDismiss() {
		dispatchActivity.selectedItem.hide();
	}
	
}
