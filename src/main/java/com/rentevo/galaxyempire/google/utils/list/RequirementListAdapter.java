/*
 * Gives a ListView one DamageView per FatalDamage entry of the given list, and reuses the rows the
 * list hands back.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.rentevo.galaxyempire.google.model.fleet.FatalDamage;
import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * Rows of a fleet's damage rates against other units, one DamageView each.
 */
public class RequirementListAdapter extends BaseAdapter {
	/**
	 * Must not be null and may hold only FatalDamage objects, since getView casts them.
	 */
	private ArrayList damages;
	
	public RequirementListAdapter(ArrayList damages) {
		this.damages = damages;
	}
	
	@Override
	public int getCount() {
		return damages.size();
	}

	@Override
	public Object getItem(int position) {
		return damages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the row id, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DamageView row;
		if (convertView == null) { // Create new row
			// Rows take GameHelper.activity as their Context, so it must be set before the list
			// draws.
			row = new DamageView(GameHelper.activity);
		} else { // Use recycled row
			row = (DamageView) convertView;
		}
		row.setDamageUnit((FatalDamage) damages.get(position));
		// refresh redraws a recycled row for its new entry.
		row.refresh();
		return row;
	}
}
