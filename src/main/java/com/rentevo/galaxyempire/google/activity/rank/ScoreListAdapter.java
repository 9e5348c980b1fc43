/*
 * Binds the same RankItemView rows as DateScoreListAdapter, but shows the overall rank and the
 * score in place of the fight rank and the win/loss/draw tally. The signed-in user's row is
 * highlighted.
 */
package com.rentevo.galaxyempire.google.activity.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.ranking.PlayerRank;

import org.json.JSONArray;

public class ScoreListAdapter extends BaseAdapter {

	private JSONArray items = null;
	private Context context = null;

	public ScoreListAdapter(Context context, JSONArray items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the JSON record.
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
			// The cast holds because only RankItemView rows are created here.
			listView = (RankItemView) convertView;
		}

		// optJSONObject gives null rather than throwing for a missing entry or one that is not an
		// object.
		PlayerRank indexModel = new PlayerRank(items.optJSONObject(position));
		listView.getItemText1().setText(
				String.format("%d", indexModel.getRank()));
		listView.getItemText2().setText(indexModel.getPlayerName());
		listView.getItemText3().setText(indexModel.getAllianceName());
		// %d adds no digit grouping, so a score of 1234567 shows as "1234567".
		listView.getItemText4().setText(
				String.format("%d", indexModel.getScore()));

		// This is evaluated on every bind so that recycled rows lose any earlier highlight.
		boolean highlighted = indexModel.getPlayerId() == BuildingEffects
				.getInstance().getGameContext().getUserId();
		listView.setHighlighted(highlighted);

		return listView;
	}
}
