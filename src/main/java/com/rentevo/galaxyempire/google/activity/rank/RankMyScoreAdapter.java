/*
 * Turns a JSON array of score rankings around the player into RankItemView rows. Each bind wraps
 * the object at that position in a PlayerRank and fills four columns with rank, player name,
 * alliance and score. The row whose player id matches the game context's user id is highlighted.
 */
package com.rentevo.galaxyempire.google.activity.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.ranking.PlayerRank;

import org.json.JSONArray;

public class RankMyScoreAdapter extends BaseAdapter {

	private Context context;
	private JSONArray items;
	
	public RankMyScoreAdapter(Context context, JSONArray messages) {
		this.context = context;
		this.items = messages;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the JSON object at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankItemView view;
		if(convertView == null) {
			view = new RankItemView(context);
		} else {
			view = (RankItemView)convertView;
		}
		// A new PlayerRank is built from the array on every bind; optJSONObject gives null when
		// the position holds no object.
		PlayerRank rank = new PlayerRank(items.optJSONObject(position));
		view.getItemText1().setText(String.format("%d", rank.getRank()));
		view.getItemText2().setText(rank.getPlayerName());
		view.getItemText3().setText(rank.getAllianceName());
		view.getItemText4().setText(String.format("%d", rank.getScore()));
		
		// Recomputed on every bind, so the highlight follows the player's own row when rows are
		// recycled.
		view.setHighlighted((rank.getPlayerId() == 
			BuildingEffects.getInstance().getGameContext().getUserId()));
		return view;
	}

}
