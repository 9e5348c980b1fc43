/*
 * Binds a raw ArrayList of PlanetInfo to PlanetItemView rows, reusing the row the list recycles
 * when there is one and rebinding it through setPlanetInfo.
 */
package com.rentevo.galaxyempire.google.activity.planets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentevo.galaxyempire.google.model.PlanetInfo;

import java.util.ArrayList;

public class PlanetListAdapter extends BaseAdapter {

	private PlanetsListActivity activity;
	/**
	 * Raw list: getView casts each element to PlanetInfo, so an element of any other type throws
	 * ClassCastException.
	 */
	private ArrayList planets;

	public PlanetListAdapter(PlanetsListActivity activity,
			ArrayList planets) {
		this.activity = activity;
		this.planets = planets;
	}
	
	@Override
	public int getCount() {
		return planets.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the PlanetInfo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanetItemView item;
		if(convertView == null) 
			item = new PlanetItemView(activity);
		else
			item = (PlanetItemView)convertView;
		
		PlanetInfo planetInfo = (PlanetInfo)planets.get(position);
		item.setPlanetInfo(planetInfo);
		return item;
	}

	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged afterwards, as
	 * PlanetsListActivity.onComplete does.
	 */
	public void setPlanets(ArrayList planets) {
		this.planets = planets;
	}

}
