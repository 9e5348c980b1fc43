/*
 * Shows a JSON array of player ranking records as list rows built from RankItemView. Each row
 * shows the fight rank, player name, alliance name and a wins/losses/draws tally. The signed-in
 * user's row is drawn in the highlight colors.
 */
package com.rentevo.galaxyempire.google.activity.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.ranking.PlayerRank;

import org.json.JSONArray;

public class DateScoreListAdapter extends BaseAdapter {

	private JSONArray items = null;
	private Context context = null;

	public DateScoreListAdapter(Context context, JSONArray items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The row count follows the array held by reference, so an empty array gives an empty
		// list.
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record, so callers must read records from the
		// array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankItemView listView;

		if (convertView == null) {
			listView = new RankItemView(context);
		} else {
			// The cast holds because this adapter creates only RankItemView rows.
			listView = (RankItemView) convertView;
		}

		// optJSONObject gives null instead of throwing when the entry is missing or is not an
		// object.
		PlayerRank indexModel = new PlayerRank(items.optJSONObject(position));
		listView.getItemText1().setText(
				String.format("%d", indexModel.getFightRank()));
		listView.getItemText2().setText(indexModel.getPlayerName());
		listView.getItemText3().setText(indexModel.getAllianceName());
		// For example, 12 wins, 3 losses and 1 draw show as "12/3/1".
		listView.getItemText4().setText(
				String.format("%d/%d/%d", indexModel.getFightWinCount(),
						indexModel.getFightLoseCount(),
						indexModel.getFightDrawCount()));

		// This is recomputed for every bind, so a recycled row that was highlighted is reset.
		boolean highlighted = indexModel.getPlayerId() == BuildingEffects
				.getInstance().getGameContext().getUserId();

		listView.setHighlighted(highlighted);

		return listView;
	}
}
