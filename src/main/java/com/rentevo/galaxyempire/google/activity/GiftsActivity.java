/*
 * Shows a gift dialog for the active scene's gift and lets the player claim it. Creating the
 * activity binds the views, sends a fetch request for the gift id and plays an enter animation;
 * the reveal and hide listener classes chain it into the middle and exit animations on
 * contentLayout. The server reply arrives in onJson, which enables the claim button and fills the
 * title, reward grid and description through bindGift. getMyGift sends the claim request.
 * onComplete closes the dialog and refreshes the planet scene's gift button, while onIndex brings
 * the claim button back.
 */
package com.rentevo.galaxyempire.google.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.novicetask.GridViewInScrollView;
import com.rentevo.galaxyempire.google.activity.novicetask.TaskReward;
import com.rentevo.galaxyempire.google.activity.novicetask.TaskRewardAdapter;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.JsonIntListener;
import com.rentevo.galaxyempire.google.callback.VoidIntNotifier;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftsActivity extends GEActivity implements JsonIntListener, VoidIntNotifier
{
	private LoadingView infoLoading = null;
	private LoadingView claimLoading = null;
	
	private Button claimButton = null;
	private TextView titleText = null;
	private TextView descText = null;
	/**
	 * Holds TaskReward items and is rebuilt from scratch on each bindGift call.
	 */
	private ArrayList rewards = null;

	private GridViewInScrollView rewardGrid = null;
	
	/**
	 * Package-private so the animation listener classes can start the next animation on this
	 * layout.
	 */
	RelativeLayout contentLayout = null;
	private Animation enterAnim = null;
	
	/**
	 * Package-private for the same reason: GiftsRevealListener starts middleAnim and
	 * GiftsHideListener starts exitAnim.
	 */
	Animation middleAnim = null;
	Animation exitAnim = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_gifts);
		
		// initViews must run before initAnimations, because initAnimations uses contentLayout,
		// which initViews assigns.
		initViews();
		initAnimations();
	}
	
	private void initViews()
	{
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.content_layout));
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		
		infoLoading = (LoadingView)findViewById(R.id.loadingview);
		claimButton = (Button)findViewById(R.id.btn_claim);
		claimLoading = (LoadingView)findViewById(R.id.loading_claim);
		
		titleText = (TextView)findViewById(R.id.title_text);
		descText = (TextView)findViewById(R.id.desc_text);
		rewardGrid = (GridViewInScrollView)findViewById(R.id.reward_grid);
		
		// The claim button stays disabled until onJson has received the gift data.
		claimButton.setEnabled(false);
		// This activity is the callback, so the gift details come back through onJson.
		RequestManager.getInstance().sendFetchGift(BuildingEffects.getInstance().getActiveScene().getGiftId(), GiftsActivity.this);
		infoLoading.show();
	}
	
	private void initAnimations()
	{
		enterAnim = AnimationUtils.loadAnimation(this, R.anim.activity_reveal_animation);
		middleAnim = AnimationUtils.loadAnimation(this, R.anim.activity_midle_animation);
		exitAnim = AnimationUtils.loadAnimation(this, R.anim.activity_hide_animation);
		
		enterAnim.setAnimationListener(new GiftsRevealListener(this));
		middleAnim.setAnimationListener(new GiftsHideListener(this));
		exitAnim.setAnimationListener(new GiftsExitListener(this));
		
		contentLayout.setVisibility(View.VISIBLE);
		contentLayout.startAnimation(enterAnim);
	}
	
	public void onClose(View v)
	{
		// Only the close button finishes the activity; any other id falls through and does
		// nothing.
		switch (v.getId()) {
			case R.id.btn_close:	
				finish();
		}
	}
	
	public void getMyGift(View v)
	{
		// Hiding the button blocks a second claim while this one is pending; onComplete or onIndex
		// ends that state.
		claimButton.setVisibility(View.GONE);
		claimLoading.show();
		RequestManager.getInstance().sendClaimGift(BuildingEffects.getInstance().getActiveScene().getGiftId(), BuildingEffects.getInstance().getActiveScene().getPlanetId(), GiftsActivity.this);
	}
	
	public void bindGift(JSONObject data) throws JSONException
	{
		String titleStr = data.getString("title");		
		titleText.setText(titleStr);
		// A marquee only scrolls while the TextView is selected, and a repeat limit of -1 makes it
		// loop forever.
		titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleText.setMarqueeRepeatLimit(-1);
		titleText.setSelected(true);
        
        rewards = new ArrayList();
    	JSONArray jsonReward = data.getJSONArray("rewards");
    	// Each element must be a JSON object; otherwise getJSONObject throws and the rest of the
    	// binding is skipped.
    	for (int i = 0; i < jsonReward.length(); i++) {
    		
			JSONObject rewardObj = jsonReward.getJSONObject(i);
    		TaskReward newReward = new TaskReward(rewardObj);
    		
    		if (newReward != null)
        		rewards.add(newReward);
    	}
    	
    	// Make a rewardAdapter:
    	TaskRewardAdapter rewardAdapter = new TaskRewardAdapter(this, rewards);
    	
    	// Add it to the grid-view:
    	rewardGrid.setAdapter(rewardAdapter);
		
    	descText.setText(data.getString("desc"));
    	
    	TextView rewardDescText = (TextView)findViewById(R.id.reward_desc_text);
    	rewardDescText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onComplete()
	{
		// Finishes the dialog, then asks PlanetScene, by method name, to run updateGiftButton on
		// the GL thread.
		claimLoading.hide();
		finish();
		MethodInvoker.invokeOnGlThread(PlanetScene.getInstance(), "updateGiftButton");
	}

	@Override
	public void onIndex(int index)
	{
		// The index value is ignored; the claim button is simply shown again so the player can
		// retry.
		claimLoading.hide();
		claimButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onIndex2(int index2)
	{

	}

	@Override
	public void onJson(JSONObject json)
	{
		infoLoading.hide();
		// The button is enabled before binding, so a JSONException caught below leaves it enabled
		// with the views only partly filled.
		claimButton.setEnabled(true);
		try {
			bindGift(json);
		} catch (JSONException e) {
		}
	}

}
