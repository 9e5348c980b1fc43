/*
 * Adapter that binds ResearchInfo items to ResearchTimerItem rows. A research with a tracked event
 * gets the processing panel fed through the handler. Any other gets the info panel, with its
 * confirm state worked out here from the active planet's resources and the research's unmet
 * requirements. Created views are kept, so releaseViews can call clearTimerEvent on each.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.tech.ResearchInfo;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class ResearchListAdapter extends BaseAdapter {

	private ArrayList items;
	/**
	 * Passed with each research to GameHelper.getUnmetRequirements when deciding whether it can be
	 * started.
	 */
	private Planet resourceStats;
	private Handler handler;
	private ArrayList itemViews;

	public ResearchListAdapter(ArrayList items, Planet resourceStats,
			Handler handler) {
		super();
		this.items = items;
		this.resourceStats = resourceStats;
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
		ResearchTimerItem view = null;

		if (convertView == null) {
			view = new ResearchTimerItem(GameHelper.activity);
			itemViews.add(view);
		} else {
			view = (ResearchTimerItem) convertView;
		}

		ResearchInfo research = (ResearchInfo) items.get(position);

		view.setResearch(research);
		EventTracker timerEvent = findTimerFor(research);
		if (timerEvent == null) {
			view.showItemPanel();

			// Each flag is true when the active planet holds at least the cost, e.g. a crystal
			// cost of 200 with 150 held gives false.
			boolean canMetal = research.getMetalRequire() <= BuildingEffects
					.getInstance().getActiveScene().getMetal();
			boolean canCrystal = research.getCrystalRequire() <= BuildingEffects
					.getInstance().getActiveScene().getCrystal();
			boolean canDeuterium = research.getDeuteriumRequire() <= BuildingEffects
					.getInstance().getActiveScene().getDeuterium();

			view.updateConfirmState(canMetal, canCrystal, canDeuterium,
					GameHelper.getUnmetRequirements(research, resourceStats)
							.isEmpty());
		} else {
			view.setTimerEvent(timerEvent);
			view.setHandler(handler);
			view.showProcessingPanel();
		}
		return view;
	}

	/**
	 * Returns the first event whose owner is a ResearchInfo with the same id, or null.
	 */
	private EventTracker findTimerFor(ResearchInfo research) {
		Iterator iterator = EventManager.getInstance().getEvents().iterator();
		while (iterator.hasNext()) {
			EventTracker item = (EventTracker) iterator.next();
			if (item.getOwner() instanceof ResearchInfo) {
				if (((ResearchInfo) item.getOwner()).getResearchId() == research
						.getResearchId()) {
					return item;
				}
			}
		}
		return null;
	}

	public void releaseViews() {
		for (ResearchTimerItem item : (ArrayList<ResearchTimerItem>) itemViews) {
			if (item != null) {
				item.clearTimerEvent();
			}
		}
		// Both lists are cleared and dropped, including the one passed in, which is held by
		// reference; the adapter can't be used afterward.
		itemViews.clear();
		itemViews = null;
		items.clear();
		items = null;
	}

}
