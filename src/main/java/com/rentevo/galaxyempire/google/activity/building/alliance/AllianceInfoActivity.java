/*
 * Shows one alliance's name, leader, rank and description, and offers to join it or to cancel the
 * player's pending application. If the caller set the static allianceInfo, init binds it at once.
 * Otherwise it requests the empire state, and onState either opens MyAllianceActivity or requests
 * the alliance; onEvent and onEvent2 store a returned alliance and rebind. Join and cancel hide
 * the pressed button behind a small spinner until a reply arrives. The screen registers with
 * GameHelper, and onComplete and some back paths close all registered activities.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.ADIntListener;
import com.rentevo.galaxyempire.google.callback.GIntListener;
import com.rentevo.galaxyempire.google.callback.IntAListener;
import com.rentevo.galaxyempire.google.callback.VoidIntEvent2;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class AllianceInfoActivity extends GEActivity implements 
VoidIntEvent2, GIntListener, IntAListener, ADIntListener{
	
	/**
	 * 	Set this to pass the desired Alliance for displaying info.
	 */
	//============================================================================================
	public static Alliance allianceInfo;
	//============================================================================================
	private TextView nameView;
	private TextView leaderView;
	private TextView memberCountView;
	private TextView rankView;
	private TextView descriptionView;
	private Button joinButton;
	private Button cancelButton;
	private ViewGroup badgeContainer;
	private ImageView badgeView;
	private LoadingView loadingView;
	//============================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alliance_info);
		GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
		
		init();
	}
	//============================================================================================
	private void init(){
		GameHelper.addActivity(this);
		initViews();
		// A null static means no alliance was handed in, so the data is fetched from the server
		// first.
		if(allianceInfo!=null)
			bindInfo();
		else
			RequestManager.getInstance().sendFetchEmpire(BuildingEffects.getInstance().getGameState(), this);
	}
	//============================================================================================
	private void initViews(){
		nameView = (TextView)findViewById(R.id.alliance_name);
		leaderView = (TextView)findViewById(R.id.alliance_leader);
		memberCountView = (TextView)findViewById(R.id.alliance_membercount);
		rankView = (TextView)findViewById(R.id.alliance_rank);
		descriptionView = (TextView)findViewById(R.id.alliance_desc);
		joinButton = (Button)findViewById(R.id.btn_join);
		cancelButton = (Button)findViewById(R.id.btn_cancel);
		
		// Selecting a text view is what lets Android scroll long text as a marquee, when the
		// layout enables it.
		nameView.setSelected(true);
		leaderView.setSelected(true);
	}
	//============================================================================================
	private void bindInfo(){
		nameView.setText(allianceInfo.getAllianceName());
		leaderView.setText(allianceInfo.getPresidentName());
		// Ranks up to 3, and anything lower such as 0, show a badge instead of the number. Rank 2
		// shows the icon from GameHelper.getNotificationIcon(2), while rank 7 hides any badge and
		// shows the number as text.
		if(allianceInfo.getAllianceRank()<=3){
			memberCountView.setVisibility(View.GONE);
			if(badgeContainer==null){
				// A ViewStub can be inflated only once and then leaves the hierarchy, so the
				// inflated container is kept in a field and reused on later binds.
				badgeContainer = (ViewGroup)((ViewStub)findViewById(R.id.vstub_badge)).inflate();
				GameHelper.scaleViewGroupChildren(badgeContainer, true);
				badgeView = (ImageView)badgeContainer.findViewById(R.id.img_badge);
			}
			badgeContainer.setVisibility(View.VISIBLE);
			// The long rank is cast to int for the icon lookup.
			badgeView.setImageResource(GameHelper.getNotificationIcon((int)allianceInfo.getAllianceRank()));
		}
		else{
			if(badgeContainer!=null)
				badgeContainer.setVisibility(View.GONE);
			memberCountView.setVisibility(View.VISIBLE);
			memberCountView.setText(Long.toString(allianceInfo.getAllianceRank()));
		}
		rankView.setText(Long.toString(allianceInfo.getMemberCount()));
		descriptionView.setText(allianceInfo.getAllianceDescription());
		// An alliance id of 0 on the empire means the player has not joined an alliance; only then
		// is join offered, otherwise cancel.
		if(BuildingEffects.getInstance().getGameContext().getEmpire().getAllianceId()==0){
			cancelButton.setVisibility(View.INVISIBLE);
			joinButton.setVisibility(View.VISIBLE);
		}
		else{
			joinButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
		}
	}
	//============================================================================================
	@Override
	public void onBackPressed() {
		allianceInfo = null;
		super.onBackPressed();
	}
	//============================================================================================
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.btn_top_back:
				// Without an alliance this is a plain back step; with one, the static hand-off is
				// cleared and every registered activity is closed.
				if(BuildingEffects.getInstance().getGameContext().getEmpire().getAllianceId()==0)
					onBackPressed();
				else{
					allianceInfo = null;
					GameHelper.finishAllActivities();
				}
				break;
		}
	}
	//============================================================================================
	public void allianceOnClick(View v){
		switch(v.getId()){
			case R.id.btn_join:
				// The casts pick which listener interface each request receives, since this
				// activity implements several.
				RequestManager.getInstance().sendApplyToAlliance(allianceInfo.getAllianceId(), String.valueOf(BuildingEffects.getInstance().getGameContext().getUserId()), (IntAListener)this);
				showLoading(v);
				break;
			case R.id.btn_cancel:
				RequestManager.getInstance().sendCancelAllianceApplication(BuildingEffects.getInstance().getGameState().getAllianceApplicationId(), 
						String.valueOf(BuildingEffects.getInstance().getGameContext().getUserId()), (VoidIntEvent2)this);
				showLoading(v);
				break;
		}
	}
	//============================================================================================
	@Override
	protected void onDestroy() {
		GameHelper.removeActivity(this);
		super.onDestroy();
	}
	//============================================================================================
	private void showLoading(View v){
		// Hides the pressed button before the spinner is bound to it; hideLoading later restores
		// the same view through the spinner's tag view.
		v.setVisibility(View.INVISIBLE);
		if(loadingView==null)
			loadingView = LoadingView.getSmallLoadingView();
		loadingView.setTagView(v).attachToTagView().show();
	}
	//============================================================================================
	private void hideLoading(){
		loadingView.hide().removeFromParent();
		loadingView.getTagView().setVisibility(View.VISIBLE);
	}
	//============================================================================================

	//============================================================================================
	@Override
	public void onEvent2(Alliance r) {
		// Hides the spinner, then stores and binds the returned alliance.
		hideLoading();
		allianceInfo = r;
		bindInfo();
	}
	@Override
	public void onIndex5(int r) {
		// Failure only restores the pressed button and leaves the shown data as it was.
		hideLoading();
	}
	//============================================================================================

	//============================================================================================
	@Override
	public void onComplete() {
		// Closes every registered activity, this one included.
		hideLoading();
		GameHelper.finishAllActivities();
	}
	@Override
	public void onIndex7(int r) {
		// Failure only restores the pressed button.
		hideLoading();
	}
	//============================================================================================
	@Override
	public void onState(PlayerInfo r) {
		// An application id of 0 starts MyAllianceActivity from the static PlanetActivity instance
		// and closes this screen; otherwise the alliance for r's alliance id is requested.
		if(r.getAllianceApplicationId()==0){
			Intent intent = new Intent(PlanetActivity.instance, MyAllianceActivity.class);
			PlanetActivity.instance.startActivity(intent);
			finish();
		}
		else
			RequestManager.getInstance().sendFetchAlliance(r.getAllianceId(), this);
	}
	@Override
	public void onIndex6(int r) {
		// With nothing to display, this reply closes the screen.
		finish();
	}
	//============================================================================================
	@Override
	public void onEvent(Alliance r) {
		// Stores the alliance in the static field that bindInfo and the join request read; unlike
		// onEvent2 it does not touch the spinner.
		allianceInfo = r;
		bindInfo();
	}
	@Override
	public void onIndex(int r) {
		// With nothing to display, this reply closes the screen.
		finish();
	}
	//============================================================================================
	
}
