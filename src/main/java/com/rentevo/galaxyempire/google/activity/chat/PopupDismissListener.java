/*
 * When the chat popup closes, sets the adapter's selected id to -1 and re-enables the row that
 * onItemClick disabled; it does nothing if no row was tapped.
 */
package com.rentevo.galaxyempire.google.activity.chat;

import android.widget.PopupWindow.OnDismissListener;

import com.rentevo.galaxyempire.google.utils.list.EventListAdapter;

class PopupDismissListener implements OnDismissListener {
	final ChatActivity activity;

	PopupDismissListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		if (activity.selectedItemView != null) {
			EventListAdapter adapter = (EventListAdapter) activity.chatList.getAdapter();
			
			adapter.setSelectedId(-1);
			activity.selectedItemView.setEnabled(true);
		}
	}
}
