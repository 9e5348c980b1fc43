/*
 * Gives a ListView the AllianceApplication objects of the shared list, one ApplicationItemView per
 * row, and reuses the rows the list hands back.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.rentevo.galaxyempire.google.model.alliance.AllianceApplication;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * Rows of the pending alliance applications. It holds the caller's list itself, so a change to
 * that list followed by notifyDataSetChanged redraws it.
 */
public class ApplicationListAdapter extends BaseAdapter {
	/**
	 * Must not be null and may hold only AllianceApplication objects, since getItemId and getView
	 * cast them.
	 */
	private ArrayList applications;
	
	public ApplicationListAdapter(ArrayList applications) {
		this.applications = applications;
	}
	
	@Override
	public int getCount() {
		return applications.size();
	}

	@Override
	public Object getItem(int position) {
		return applications.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The application id is used as the row id.
		return ((AllianceApplication)applications.get(position)).getApplicationId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ApplicationItemView row;
		if (convertView == null) { // Create new row
			// Rows take GameHelper.activity as their Context, so it must be set before the list
			// draws.
			row = new ApplicationItemView(GameHelper.activity);
		} else { // Use recycled row
			row = (ApplicationItemView) convertView;
		}
		row.setApplication((AllianceApplication) applications.get(position));
		// A recycled row still shows its previous application until bind runs.
		row.bind();
		return row;
	}
}
