/*
 * Turns a JSON array of the player's combat records into RankItemView rows. Each bind wraps the
 * object at that position in a PlayerRank and shows the fight rank, player name, alliance and a
 * wins/losses/draws column. The row whose player id matches the game context's user id is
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

public class RankMyRecordAdapter extends BaseAdapter {

	private Context context;
	private JSONArray items;
	
	public RankMyRecordAdapter(Context context, JSONArray messages) {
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
		PlayerRank rank = new PlayerRank(items.optJSONObject(position));
		// Uses the fight rank rather than the score rank that RankMyScoreAdapter shows.
		view.getItemText1().setText(String.format("%d", rank.getFightRank()));
		view.getItemText2().setText(rank.getPlayerName());
		view.getItemText3().setText(rank.getAllianceName());
		// The three counts are joined with slashes in win, lose, draw order; for example 12 wins,
		// 3 losses and 1 draw show as 12/3/1.
		view.getItemText4().setText(String.format("%d/%d/%d", rank.getFightWinCount(), 
				rank.getFightLoseCount(), rank.getFightDrawCount()));
		
		// Set on every bind, true or false, so a recycled row does not keep another player's
		// highlight.
		view.setHighlighted((rank.getPlayerId() == 
			BuildingEffects.getInstance().getGameContext().getUserId()));
		return view;
	}

}
