/*
 * Adapter that binds a list of Fleet objects to FleetItemView rows. A row shows the processing
 * panel when a tracked event belongs to its fleet and the info panel otherwise. Every view it
 * creates is kept, so releaseViews can detach their timers when the list is torn down.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class FleetListAdapter extends BaseAdapter {

	private ArrayList items;
	private Handler handler;
	private ArrayList itemViews;

	public FleetListAdapter(ArrayList items, Handler handler) {
		super();
		this.items = items;
		this.handler = handler;
		itemViews = new ArrayList();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FleetItemView view = null;

		// Only newly created views are recorded; recycled ones are already in itemViews.
		if (convertView == null) {
			view = new FleetItemView(GameHelper.activity);
			itemViews.add(view);
		} else {
			view = (FleetItemView) convertView;
		}

		Fleet fleet = (Fleet) items.get(position);

		view.setFleet(fleet);
		EventTracker timerEvent = findTimerFor(fleet);
		if (timerEvent == null) {
			view.showItemPanel();
		} else {
			view.setTimerEvent(timerEvent);
			// Only rows with a running event get the handler, which then receives their progress
			// messages.
			view.setHandler(handler);
			view.showProcessingPanel();
		}
		return view;
	}

	/**
	 * Scans all events for one owned by a Fleet with the same id and returns the first match, or
	 * null when there is none.
	 */
	private EventTracker findTimerFor(Fleet fleet) {
		EventTracker ret = null;
		Iterator iterator = EventManager.getInstance().getEvents().iterator();
		while (iterator.hasNext()) {
			EventTracker item = (EventTracker) iterator.next();
			if (item.getOwner() instanceof Fleet) {
				if (((Fleet) item.getOwner()).getFleetId() == fleet
						.getFleetId()) {
					ret = item;
					break;
				}
			}
		}
		return ret;
	}

	public void releaseViews() {
		for (FleetItemView item : (ArrayList<FleetItemView>) itemViews) {
			if (item != null) {
				item.releaseTimer();
			}
		}
		// Both lists are cleared and dropped, including the one passed to the constructor, since
		// it was stored by reference; no other method may be called afterward.
		itemViews.clear();
		itemViews = null;
		items.clear();
		items = null;
	}
}
