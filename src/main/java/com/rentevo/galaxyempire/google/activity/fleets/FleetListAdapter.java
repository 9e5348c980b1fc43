/*
 * Adapter that turns a list of FleetMissionEvent objects into FleetHangingListItem rows, reusing
 * convertView where given. Every row it creates is kept in a set, so release can unsubscribe each
 * one from its timer before the list is dropped.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentevo.galaxyempire.google.event.FleetMissionEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class FleetListAdapter extends BaseAdapter {

	
	private Activity activity;
	private ArrayList fleets;
	/**
	 * Every row built in getView, both reused and detached ones, so that release can reach all
	 * timer observers.
	 */
	private HashSet createdItems;
	
	public FleetListAdapter(Activity context,ArrayList fleets){
		this.activity= context;
		this.fleets = fleets;
		createdItems = new HashSet();
		
	}
	@Override
	public int getCount() {
		return this.fleets.size();
	}

	@Override
	public Object getItem(int position) {
		// Builds and binds a new row instead of returning the event. Each call adds a row to
		// createdItems and subscribes it to its timer.
		return getView(position,null,null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FleetHangingListItem item;
		if ( convertView == null )
		{			
			item = new FleetHangingListItem(this.activity); 
			createdItems.add(item);
		}
		else
		{
			item = (FleetHangingListItem) convertView;
		}
		// Rebinding a reused row re-runs observeTimer, which switches its subscription to the new
		// mission's tracker.
		item.setFleetHangingEvent((FleetMissionEvent) this.fleets.get(position));
		return item;
	}
	
	public void setFleets(ArrayList fleets)
	{
		// notifyDataSetChanged is not called here.
		this.fleets = fleets;
	}
	
	/**
	 * After this, createdItems and fleets are null, so getView and getCount can no longer be used.
	 */
	public void release(){
		FleetHangingListItem tempItem;
		Iterator iterator = createdItems.iterator();
		while(iterator.hasNext()){
			tempItem = (FleetHangingListItem) iterator.next();
			if(tempItem != null){
				tempItem.release();
			}
		}
		createdItems.clear();
		createdItems = null;
		fleets = null;
	}

}
