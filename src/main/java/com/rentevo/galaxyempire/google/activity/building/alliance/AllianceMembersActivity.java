/*
 * Lists the members of the player's alliance and offers mail, promotion, demotion and removal for
 * a member. The caller sets the static memberPosition, which the adapter receives along with the
 * list. loadMembers binds an empty list, requests the members for the game state's alliance id and
 * covers the list with a large spinner. Each request here passes this activity as listener. Array
 * replies refill the list in onArray, and index replies hide the spinner and close the screen.
 * Tapping a row marks it selected through the adapter.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.mail.MailSendActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.model.alliance.AllianceMember;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener2;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.list.MemberItemView;
import com.rentevo.galaxyempire.google.utils.list.MemberListAdapter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class AllianceMembersActivity extends GEActivity implements 
OnItemClickListener, IntJsonArrayListener2{
	
	/**
	 * 	Use this to pass my role in the Alliance to AllianceMembersActivity.
	 */
	//===========================================================================
	public static AllianceRole memberPosition;
	//===========================================================================
	private CustomListView membersListView;
	private MemberListAdapter membersAdapter;
	private ArrayList members;
	private LoadingView loadingView;
	//================================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alliance_members);
		GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
		
		loadMembers();
	}
	//================================================================================================
	private void loadMembers(){
		setupList();
		RequestManager.getInstance().sendFetchAllianceMembers(BuildingEffects.getInstance().getGameState().getAllianceId(), this);
		showLoading();
	}
	//================================================================================================
	private void setupList(){
		membersListView = (CustomListView)findViewById(R.id.members_listview);
		members = new ArrayList();
		// memberPosition is read only here, so the adapter gets the role set at load time.
		membersAdapter = new MemberListAdapter(members, memberPosition);
		membersListView.setAdapter(membersAdapter);
		membersListView.setOnItemClickListener(this);
		// 64 is scaled like the rest of the layout before being used as the list's minimum height.
		membersListView.setMinimumHeight(GameHelper.scaleValue(64));
		membersListView.setBackgroundResource(R.drawable.n_popup_9p_08);
	}
	//================================================================================================
	private void showLoading(){
		// Created once and tied to the list; later calls reuse it.
		if(loadingView==null)
			loadingView = LoadingView.getLargeLoadingView().setTagView(membersListView);
		membersListView.setVisibility(View.INVISIBLE);
		loadingView.attachToTagView().show();
	}
	//================================================================================================
	private void hideLoading(){
		loadingView.hide().removeFromParent();
		membersListView.setVisibility(View.VISIBLE);
	}
	//================================================================================================
	@Override
	public void onBackPressed() {
		// Clears the static role so a later opening does not reuse it.
		memberPosition = null;
		super.onBackPressed();
	}
	//================================================================================================
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.btn_back:
				onBackPressed();
				break;
		}
	}
	//================================================================================================
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Refreshes only when a different row is tapped, so repeat taps on the selected row do
		// nothing.
		if(membersAdapter.getSelectedId()!=id){
			membersAdapter.setSelectedId(id);
			membersAdapter.notifyDataSetChanged();
		}
	}
	//================================================================================================
	public void memberOnClick(View v){
		// The button sits three view levels below its MemberItemView row, so the row layout must
		// keep that nesting for this cast to hold.
		AllianceMember member = ((MemberItemView)v.getParent().getParent().getParent()).getMember();
		switch(v.getId()){
			case R.id.button_primary:
				Intent intent = new Intent(this, MailSendActivity.class);
				// Mail type 1 and the member's username are passed to the mail screen as extras.
				intent.putExtra("send_mail_type", 1);
				intent.putExtra("send_user_name", member.getUsername());
				startActivity(intent);
				break;
			case R.id.button_tertiary:
				// Each membership change first clears the selection with -1, then sends the
				// membership id and shows the spinner until the reply.
				membersAdapter.setSelectedId(-1);
				// Tertiary sets the role to MP_VICE_PRESIDENT, secondary sets it to MP_MEMBER, and
				// quaternary removes the membership.
				RequestManager.getInstance().sendUpdateAllianceMember(member.getMembershipId(), 
						AllianceRole.MP_VICE_PRESIDENT, 
						this);
				showLoading();
				break;
			case R.id.button_secondary:
				membersAdapter.setSelectedId(-1);
				RequestManager.getInstance().sendUpdateAllianceMember(member.getMembershipId(), 
						AllianceRole.MP_MEMBER, 
						this);
				showLoading();
				break;
			case R.id.button_quaternary:
				membersAdapter.setSelectedId(-1);
				RequestManager.getInstance().sendRemoveAllianceMember(member.getMembershipId(), this);
				showLoading();
				break;
		}
	}
	//================================================================================================
	@Override
	public void onArray(JSONArray t) {
		// Hides the spinner, rebuilds the list from the array and refreshes the adapter.
		hideLoading();
		fillMembers(t);
		membersAdapter.notifyDataSetChanged();
	}
	//================================================================================================
	@Override
	public void onIndex(int index) {
		// An index reply hides the spinner and ends the screen.
		hideLoading();
		finish();
	}
	//================================================================================================
	private void fillMembers(JSONArray jArray){
		// Clears and refills the same list object the adapter was given, so an empty array leaves
		// no members.
		members.clear();
		for(int i=0; i<jArray.length(); i++){
			AllianceMember item = new AllianceMember(jArray.optJSONObject(i));
			members.add(item);
		}
	}
	//================================================================================================
}
