/*
 * Turns a JSON array of alliance rankings into RankItemView rows. Each bind wraps the object at
 * that position in an AllianceRank and fills four columns with rank, alliance name, president and
 * score. The row whose alliance id matches the game state's alliance id is highlighted.
 */
package com.rentevo.galaxyempire.google.activity.rank;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.ranking.AllianceRank;

import org.json.JSONArray;

public class RankAllianceAdapter extends BaseAdapter {

	private Context context;
	private JSONArray items;
	
	public RankAllianceAdapter(Context context, JSONArray messages) {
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
		// optJSONObject returns null when the position holds no JSON object; a new AllianceRank is
		// built on every bind and never cached.
		AllianceRank rank = new AllianceRank(items.optJSONObject(position));
		view.getItemText1().setText(String.format("%d", rank.getRank()));
		view.getItemText2().setText(rank.getAllianceName());
		view.getItemText3().setText(rank.getPresidentName());
		view.getItemText4().setText(String.format("%d", rank.getScore()));
		
		// The highlight is set on every bind, true or false, so a recycled row never keeps a
		// previous alliance's highlight.
		view.setHighlighted((rank.getAllianceId() == 
			BuildingEffects.getInstance().getGameState().getAllianceId()));
		return view;
	}

}
