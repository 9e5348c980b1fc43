/*
 * Lists the player's planets: the adapter first shows the planet data already held in
 * BuildingEffects, and a fetch of the player's planets then refreshes it in onComplete. Two
 * notifications posted by PlanetItemView rows turn the list's touch interception on when an enter
 * request starts and off when it fails. The observers are registered in onCreate and removed in
 * onDestroy.
 */
package com.rentevo.galaxyempire.google.activity.planets;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntCallback;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class PlanetsListActivity extends GEActivity
	implements VoidIntCallback {

	private PlanetListAdapter adapter = null;
	private CustomListView planetList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planets);
		// Observers are registered by method-name strings, so renaming onEnterPlanetBtnClicked or
		// onGetPlanetFailed means changing these strings too.
		NotificationCenter.getInstance().addObserver(this, "onEnterPlanetBtnClicked", "K_NOTIFICATION_ENTER_PLANET_CLICKED", null);
		NotificationCenter.getInstance().addObserver(this, "onGetPlanetFailed", "K_NOTIFICATION_GET_PLANET_FAILED", null);
		initList();
	}
	
	private void initList() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.background));
		planetList = (CustomListView) findViewById(R.id.planet_list_table);
		// The adapter is built from the stored planets before the request is sent, so the list has
		// content before the fetch replies.
		adapter = new PlanetListAdapter(this, 
				BuildingEffects.getInstance().getGameState().getPlanetsInfo());
		planetList.setAdapter(adapter);
		RequestManager.getInstance().sendFetchMyPlanets(this);
	}
	
	public void onEnterPlanetBtnClicked(Notification2 notification) {
		// Set when a row starts entering a planet; on success the row finishes this activity, so
		// only the failure path needs to clear it.
		planetList.setInterceptTouch(true);
	}
	
	public void onGetPlanetFailed(Notification2 notification) {
		planetList.setInterceptTouch(false);
	}
	

	/**
	 * Only the close button is handled here; any other id is ignored.
	 */
	public void topButtonOnClick(View v) {
	    final int id = v.getId();
	    switch(id) {
	    case R.id.btn_x:
	    	finish();
	    	break;
	    default:
	    	return;
	    }
	}

	@Override
	public void onComplete() {
		// With no adapter yet, one is built and attached; otherwise the adapter gets the empire's
		// planet list and is notified so the visible rows rebind.
		if(adapter == null) {
			adapter = new PlanetListAdapter(this, 
					BuildingEffects.getInstance().getGameState().getPlanetsInfo());
			planetList.setAdapter(adapter);
		} else {
			adapter.setPlanets(BuildingEffects.getInstance().getGameContext().getEmpire().getPlanetsInfo());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A failed fetch leaves the list showing the planets it was built with.
	 */
	@Override
	public void onIndex(int result) {
	}
	
	@Override
	protected void onDestroy() {
		// Observers are removed before super.onDestroy so no notification reaches the destroyed
		// activity.
		NotificationCenter.getInstance().removeObserver(this);
		super.onDestroy();
	}
}
