/*
 * Collects a name and an introduction for a new alliance and sends a create request with the
 * current user id. The screen registers itself with GameHelper in initViews and unregisters in
 * onDestroy. Pressing the create button disables both inputs and swaps the button for a small
 * spinner. On success onEvent charges the active planet and closes all registered activities. On
 * failure onIndex restores the button and inputs so the user can retry. Touches outside the inputs
 * and the keyboard's Done action both drop focus and hide the keyboard.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntAListener2;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class AllianceCreateActivity extends GEActivity implements 
OnEditorActionListener, IntAListener2{
	
	private InputMethodManager inputMethodManager;
	
	private EditText nameEdit;
	private EditText introEdit;
	private LoadingView loadingView;
	//================================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alliance_create);
		
		initViews();
	}
	//================================================================================================
	private void initViews(){
		
		GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
		GameHelper.addActivity(this);
		
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		nameEdit = (EditText)findViewById(R.id.input_alliance_name);
		introEdit = (EditText)findViewById(R.id.input_alliance_intro);
		
		nameEdit.setOnEditorActionListener(this);
		introEdit.setOnEditorActionListener(this);
	}
	//================================================================================================
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action is handled; returning false also lets the default editor handling
		// run.
		if(actionId==EditorInfo.IME_ACTION_DONE)
			clearInputFocus();
		return false;
	}
	//================================================================================================
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity-level touches, those no child view consumed, drop focus and hide the soft
		// keyboard before normal handling.
		clearInputFocus();
		return super.onTouchEvent(event);
	}
	//================================================================================================
	private void clearInputFocus(){
		nameEdit.clearFocus();
		introEdit.clearFocus();
		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	//================================================================================================
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.btn_top_back:
				finish();
				break;
		}
	}
	//================================================================================================
	public void allianceOnClick(View v){
		switch(v.getId()){
			case R.id.btn_create_alliance:
				// Inputs are locked before sending so the text cannot change while the request is
				// out; onIndex unlocks them on failure.
				setInputsEnabled(false);
				RequestManager.getInstance().sendCreateAlliance(nameEdit.getText().toString(), 
						String.valueOf(BuildingEffects.getInstance().getGameContext().getUserId()), 
						introEdit.getText().toString(),
						this);
				showLoading(v);
				break;
		}
	}
	//================================================================================================
	@Override
	protected void onDestroy() {
		GameHelper.removeActivity(this);
		super.onDestroy();
	}
	
	//================================================================================================
	@Override
	public void onEvent(Alliance r) {
		Planet planet = BuildingEffects.getInstance().getActiveScene();
		// Charges 999 of each resource locally, matching the 999 threshold checked by
		// AllianceInitActivity; a planet with 1500 metal is left with 501.
		planet.setMetal(planet.getMetal()-999);
		planet.setCrystal(planet.getCrystal()-999);
		planet.setDeuterium(planet.getDeuterium()-999);
		hideLoading();
		// Closes every activity registered through GameHelper.addActivity, this one included.
		GameHelper.finishAllActivities();
	}
	//================================================================================================
	@Override
	public void onIndex(int r) {
		hideLoading();
		setInputsEnabled(true);
	}
	//================================================================================================
	private void showLoading(View v){
		if(loadingView==null)
			loadingView = LoadingView.getSmallLoadingView();
		v.setVisibility(View.INVISIBLE);
		loadingView.setTagView(v).attachToTagView().show();
	}
	//================================================================================================
	private void hideLoading(){
		loadingView.hide().removeFromParent();
		// Restores the view last passed to showLoading, read back from the spinner's tag view.
		loadingView.getTagView().setVisibility(View.VISIBLE);
	}
	//================================================================================================
	private void setInputsEnabled(boolean b){
		nameEdit.setEnabled(b);
		introEdit.setEnabled(b);
	}
	//================================================================================================
}
