/*
 * Gives a ListView the Alliance objects of the shared list, one AllianceItemView per row, and
 * reuses the rows the list hands back.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * Rows of the alliance list. It holds the caller's list itself, so a change to that list followed
 * by notifyDataSetChanged redraws it.
 */
public class AllianceListAdapter extends BaseAdapter {
	/**
	 * Must not be null and may hold only Alliance objects, since getItemId and getView cast them.
	 */
	private ArrayList alliances;
	
	public AllianceListAdapter(ArrayList alliances) {
		this.alliances = alliances;
	}
	
	@Override
	public int getCount() {
		return alliances.size();
	}

	@Override
	public Object getItem(int position) {
		return alliances.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The alliance id is used as the row id.
		return ((Alliance)alliances.get(position)).getAllianceId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllianceItemView row;
		if (convertView == null) { // Create new row
			// Rows take GameHelper.activity as their Context, so it must be set before the list
			// draws.
			row = new AllianceItemView(GameHelper.activity);
		} else { // Use recycled row
			row = (AllianceItemView) convertView;
		}
		row.setAlliance((Alliance) alliances.get(position));
		// A recycled row still shows its previous alliance until bind runs.
		row.bind();
		return row;
	}
}
