/*
 * Handles a tap in the server grids. It first calls clearSelection on the adapter of every grid
 * page in the activity's page layout. It then highlights the tapped cell's background and server
 * name, and stores the tapped item on the activity as its selected server.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.model.Server;

class ServerItemClickListener implements AdapterView.OnItemClickListener {
	final LoginGuidActivity activity;

	ServerItemClickListener(LoginGuidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

		// Every child of the page layout must be a GridView backed by an AccountListAdapter, or
		// the casts below throw.
		int iSize = activity.pageScrollLayout.getChildCount();
		for (int i = 0; i < iSize; i++) {
			GridView serverGroup = (GridView) activity.pageScrollLayout
					.getChildAt(i);
			AccountListAdapter serverAdapter = (AccountListAdapter) serverGroup
					.getAdapter();
			serverAdapter.clearSelection();
		}

		LinearLayout baseLayout = (LinearLayout) view
				.findViewById(R.id.base_layout_planetlist);
		baseLayout.setBackgroundResource(R.drawable.rentevo_login_bg_over2);

		TextView serverText = (TextView) view.findViewById(R.id.serverName);
		serverText.setTextColor(Color.WHITE);

		// The highlight is applied before this assignment, so the tapped cell and selectedServer
		// always refer to the same position.
		activity.selectedServer = (Server) parent.getItemAtPosition(index);
	}
}
