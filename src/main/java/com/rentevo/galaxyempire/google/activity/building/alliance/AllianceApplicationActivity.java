/*
 * Shows the pending applications to the player's alliance and lets the user accept or reject each
 * one. onCreate scales the layout and calls loadApplications, which binds an empty list to the
 * adapter, requests the applications for the alliance id in the game state and covers the list
 * with a large spinner. Array replies rebuild the list, and index replies only remove the spinner.
 * The destroyed flag is set first in onDestroy, and once it is set every reply does nothing,
 * because by then the views and the list have been released.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.alliance.AllianceApplication;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.list.ApplicationItemView;
import com.rentevo.galaxyempire.google.utils.list.ApplicationListAdapter;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class AllianceApplicationActivity extends GEActivity implements 
OnItemSelectedListener, JsonArrayIntListener, IntJsonArrayListener{ 
	
	private CustomListView listView;
	private ApplicationListAdapter adapter;
	private ArrayList applications;
	private LoadingView loadingView;
	/**
	 * Checked by each listener method because onDestroy nulls listView, adapter and applications,
	 * so a late network reply would otherwise reach hideLoading or fillApplications with null
	 * fields.
	 */
	private boolean destroyed = false;
	public Handler handler = new AllianceApplicationHandler(this);
	//============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alliance_application);
		GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
		loadApplications();
	}
	//============================================================================================
	private void loadApplications(){
		// The list and adapter must exist before showLoading, which attaches the spinner to
		// listView.
		setupList();
		RequestManager.getInstance().sendFetchAllianceApplications(BuildingEffects.getInstance().getGameState().getAllianceId(), this);
		showLoading();
	}
	//============================================================================================
	private void setupList(){
		listView = (CustomListView)findViewById(R.id.listview);
		applications = new ArrayList();
		adapter = new ApplicationListAdapter(applications);
		listView.setAdapter(adapter);
	}
	//============================================================================================
	public void applicationOnClick(View v){
		// The clicked button sits two view levels below its ApplicationItemView row, so each row
		// layout must keep that nesting for this cast to hold.
		AllianceApplication application = ((ApplicationItemView)v.getParent().getParent()).getApplication();
		switch(v.getId()){
			//accept application:
			case R.id.btn_accept:
				// Both branches send the application id and the current user id as a string, then
				// hide the list behind the spinner until a reply arrives.
				RequestManager.getInstance().sendApproveAllianceApplication(application.getApplicationId(), 
						String.valueOf(BuildingEffects.getInstance().getGameContext().getUserId()), this);
				showLoading();
				break;
			//reject application:
			case R.id.btn_reject:
				RequestManager.getInstance().sendRejectAllianceApplication(application.getApplicationId(), 
						String.valueOf(BuildingEffects.getInstance().getGameContext().getUserId()), this);
				showLoading();
				break;
		}
	}
	//============================================================================================
	private void showLoading(){
		// The spinner is created once and bound to listView; later calls reattach and show the
		// same instance.
		if(loadingView==null)
			loadingView = LoadingView.getLargeLoadingView().setTagView(listView);
		listView.setVisibility(View.INVISIBLE);
		loadingView.attachToTagView().show();
	}
	//============================================================================================
	private void hideLoading(){
		// Assumes showLoading ran first, since loadingView is only created there.
		loadingView.hide().removeFromParent();
		listView.setVisibility(View.VISIBLE);
	}
	//============================================================================================
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
		}
	}
	//============================================================================================
	@Override
	protected void onDestroy() {
		// Set before the fields are cleared, so any reply arriving afterwards sees it and returns.
		destroyed = true;
		if(listView!=null){
			listView.removeAllViewsInLayout();
			listView = null;
		}
		adapter = null;
		if(applications!=null){
			applications.clear();
			applications = null;
		}
		super.onDestroy();
	}
	//============================================================================================
	@Override
	public void onArray(JSONArray t) {
		// Hides the spinner so the list is visible again, refills the data, then refreshes the
		// adapter after the data has changed.
		if(!destroyed){
			hideLoading();
			fillApplications(t);
			adapter.notifyDataSetChanged();
		}
	}
	//============================================================================================
	@Override
	public void onIndex(int index) {
		// An index reply leaves the list contents as they were and only brings the list back into
		// view.
		if(!destroyed)
			hideLoading();
	}
	//============================================================================================
	@Override
	public void onArray2(JSONArray t) {
		// Routes the second array listener into the same path as onArray, so either reply kind
		// rebuilds the list.
		if(!destroyed)
			onArray(t);
	}
	//============================================================================================
	@Override
	public void onIndex4(int r) {
		// Likewise routes onIndex4 into onIndex.
		if(!destroyed)
			onIndex(r);
	}
	//============================================================================================
	private void fillApplications(JSONArray jArray){
		// Clears and refills the same list object that setupList handed to the adapter instead of
		// assigning a new one; an empty array leaves the list empty. Each element is read with
		// optJSONObject and passed to the AllianceApplication constructor.
		applications.clear();
		for(int i=0; i<jArray.length(); i++){
			AllianceApplication item = new AllianceApplication(jArray.optJSONObject(i));
			applications.add(item);
		}
	}
	//============================================================================================

	//============================================================================================
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Toast.makeText(this, "Item selected", 500).show();
	}
	//============================================================================================

	//============================================================================================
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	//============================================================================================
}
