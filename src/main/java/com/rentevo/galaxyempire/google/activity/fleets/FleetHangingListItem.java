/*
 * A list row for one fleet mission that shows planet names and coordinates, mission icons, a
 * countdown, and a ship icon sliding along a progress track. setFleetHangingEvent first finds the
 * EventManager tracker with the same event id and subscribes to its "restTime" property, then
 * binds the views. That order matters because bindData starts the animations only when a tracker
 * was found. Each restTime notification posts message 18 to a TimeTickHandler, which calls
 * updateTimeLabel on the looper that built the row. The action button sends a cancel request, and
 * release unsubscribes from the tracker and stops the animations.
 */
package com.rentevo.galaxyempire.google.activity.fleets;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.event.EventManager;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.event.FleetMissionEvent;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.tuple.Pair;
import com.rentevo.galaxyempire.google.utils.observer.Notifier;
import com.rentevo.galaxyempire.google.utils.observer.Observer;

import java.util.Iterator;

public class FleetHangingListItem extends RelativeLayout implements View.OnClickListener, Observer {

	private Activity activity;
	
	private TextView titleText;
	private ImageView statusIcon;
	private ImageView flagIcon;
	private ImageView bannerIcon;
	private TextView firstLineText;
	private TextView secondLineText;
	private TextView thirdLineText;
	private TextView fourthLineText;
	private TextView timeTextPart1;
	private TextView timeTextPart2;
	private ImageView progressIcon;
	private Button actionButton;
	private LoadingView loadingView;
	
	private FleetMissionEvent fleetHangingEvent;
	/**
	 * Created along with the row, so updateTimeLabel runs on the constructing thread's looper
	 * whichever thread calls onNotification.
	 */
	private Handler handler = new TimeTickHandler(this);
	/**
	 * Tracker for this row's mission, matched by event id. It is null when nothing matches, and
	 * then the row shows no countdown or progress animation.
	 */
	private EventTracker timerEvent = null;
	
	public FleetHangingListItem(Activity context) {
		super(context);
		this.activity = context;
		
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layoutView = inflater.inflate(R.layout.fleet_hanging_list_item_layout, this, true);
		ViewGroup subLayoutView = (ViewGroup) layoutView.findViewById(R.id.sub_layout);
		
		GameHelper.scaleViewGroup(subLayoutView);
		
		initViews();
		
	}

	private void initViews(){
		titleText = (TextView)findViewById(R.id.fli_title_txt);
		statusIcon = (ImageView)findViewById(R.id.fli_status_icon);
		flagIcon = (ImageView)findViewById(R.id.fli_flag_icon);
		bannerIcon = (ImageView)findViewById(R.id.fli_banner_icon);
		firstLineText = (TextView)findViewById(R.id.fli_first_line_txt);
		secondLineText = (TextView)findViewById(R.id.fli_second_line_txt);
		thirdLineText = (TextView)findViewById(R.id.fli_third_line_txt);
		fourthLineText = (TextView)findViewById(R.id.fli_fourth_line_txt);
		timeTextPart1 = (TextView)findViewById(R.id.fli_time_txt_part1);
		timeTextPart2 = (TextView)findViewById(R.id.fli_time_txt_part2);
		progressIcon = (ImageView)findViewById(R.id.fli_icon_view);
		actionButton = (Button)findViewById(R.id.fli_action_btn);
		// The row is its own click listener; onClick sends this button's clicks to dispatchFleet.
		actionButton.setOnClickListener(this);
		loadingView = (LoadingView)findViewById(R.id.fli_loading_view);
	}

	/**
	 * Requires fleetHangingEvent to be set. The start and end fields are placed per mission type,
	 * and timer-driven parts are added only if observeTimer found a tracker.
	 */
	private void bindData(){
		
		titleText.setText(fleetHangingEvent.getMissionName());
		flagIcon.setBackgroundResource(GameHelper.getMissionIconId(this.fleetHangingEvent.getMission()));
	
		// Under attack the end planet goes on the first line and the start planet second, with a
		// red banner and no action button.
		if(this.fleetHangingEvent.getMission()==FleetMission.FM_UNDER_ATTACK){
			statusIcon.setBackgroundResource(R.drawable.hud_missionslist_enemy_colum);
			bannerIcon.setBackgroundResource(R.drawable.hud_missionslist_progress_red);
			firstLineText.setText(this.fleetHangingEvent.getEndPlanetName());
			secondLineText.setText(this.fleetHangingEvent.getStartPlanetName());
			thirdLineText.setText(this.fleetHangingEvent.getEndPlanetPos());
			fourthLineText.setText(this.fleetHangingEvent.getStartPlanetPos());
			actionButton.setVisibility(View.GONE);
		}
		else{
			statusIcon.setBackgroundResource(R.drawable.hud_missionslist_middle_colum);
			bannerIcon.setBackgroundResource(R.drawable.hud_missionslist_progress_green);
			firstLineText.setText(this.fleetHangingEvent.getStartPlanetName());
			secondLineText.setText(this.fleetHangingEvent.getEndPlanetName());
			thirdLineText.setText(this.fleetHangingEvent.getStartPlanetPos());
			fourthLineText.setText(this.fleetHangingEvent.getEndPlanetPos());
			
			// Only outbound fleets get the cancel button; a returning fleet hides it.
			if(this.fleetHangingEvent.isReturning()){
				actionButton.setVisibility(View.GONE);
			}
			else{
				actionButton.setVisibility(View.VISIBLE);
			}
		}
		// Hides the spinner that dispatchFleet shows, so a rebound row does not keep a stale
		// loading state.
		loadingView.setVisibility(View.GONE);
		
		if(timerEvent!=null){
			startBannerAnimation();
			updateTimeLabel();
			animateProgress(this.fleetHangingEvent.isReturning(),timerEvent.getRestTime(),this.fleetHangingEvent.getDistanceTime());
		}
	}
	
	/**
	 * Package-private so TimeTickHandler can call it when a tick message arrives.
	 */
	final void updateTimeLabel(){
		
		// A tick already queued can still be delivered after release has cleared the tracker.
		if(timerEvent==null){
			Log.e("GE Debug","HangingMonitorListItem updataTimeLAB null timerEvent, maybe delete observer delay");
			return;
		}
		
		// Splits the remaining whole seconds into two display parts. If either part is null, both
		// labels keep their previous text.
		Pair timePair = GameHelper.splitDurationParts((int)timerEvent.getRestTime());
		
		if(timePair.first!=null && timePair.second!=null){
			timeTextPart1.setText((CharSequence) timePair.first);
			timeTextPart2.setText((CharSequence) timePair.second);
		}
	}
	
	private void observeTimer(){
		EventTracker event;
		EventTracker tempTimerEvent = null;
		Iterator iterator = EventManager.getInstance().getEvents().iterator();
		
		// Linear scan; the labelled break stops at the first event with this event id.
		search:{
			while(iterator.hasNext()){
				event = (EventTracker)iterator.next();
				if(event.getEvent() instanceof FleetMissionEvent){
					if (((FleetMissionEvent)event.getEvent()).getEventId() == fleetHangingEvent.getEventId()){
						tempTimerEvent = event;
						break search;
					}
				}
			}
		}
		// An unchanged tracker keeps its subscription, so rebinding a reused row does not register
		// twice. A changed one drops this observer before being replaced.
		if(timerEvent!=tempTimerEvent){
			if(timerEvent!=null){
				timerEvent.removeObserver(this);
				timerEvent = null;
			}
			this.timerEvent = tempTimerEvent;
			if(timerEvent!=null){
				// The property name here must match the one onNotification filters on.
				timerEvent.addObserver(this, "restTime");
			}
		}
	}
	
	/**
	 * Slides the ship over a 120-unit track, scaled by GameHelper, for restTime seconds. Outbound
	 * with distance 100 s and rest 25 s, it starts at 75/100*120 = 90 and moves to 120. Returning
	 * with the same numbers, it starts at 25/100*120 = 30 and moves to 0.
	 */
	private void animateProgress(boolean isReturning,double restTime,double distanceTime){
		
		int from = 0;
		int to = 0;
		
		if(isReturning){
			from = GameHelper.scaleValue((int)(restTime/distanceTime*120D));
			to = 0;
			progressIcon.setBackgroundResource(R.drawable.ic_chealthy_ship_leaving);
		}
		else{
			from = GameHelper.scaleValue((int)((distanceTime-restTime)/distanceTime*120D));
			to = GameHelper.scaleValue(120);
			progressIcon.setBackgroundResource(R.drawable.ic_chealthy_ship);
		}
		
		TranslateAnimation animX = new TranslateAnimation(from, to, 0, 0);
		
		// Duration equals the remaining time, so the icon reaches its end as the countdown does;
		// fill-after keeps it there.
		animX.setDuration((long)(restTime*1000));
		animX.setFillAfter(true);
		progressIcon.startAnimation(animX);
	}
	
	private void startBannerAnimation(){
		
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.mh_brush_furious_anim_animation);
		bannerIcon.startAnimation(anim);
	}
	
	/**
	 * Sends the cancel request and swaps the button for a spinner. The spinner is hidden again
	 * only when bindData runs.
	 */
	private void dispatchFleet(){
		RequestManager.getInstance().sendCancelHanging(fleetHangingEvent);
		actionButton.setVisibility(GONE);
		loadingView.show();
	}
	
	public FleetMissionEvent getFleetHangingEvent() {
		return fleetHangingEvent;
	}

	public void setFleetHangingEvent(FleetMissionEvent fleetHangingEvent) {
		this.fleetHangingEvent = fleetHangingEvent;
		// Must come before bindData, which reads timerEvent to decide whether to animate.
		observeTimer();
		bindData();
	}

	@Override
	public void onNotification(Notifier notifier, String propertyName,
			Object modifiedReference) {
		
		// The timeTextPart2 check skips notifications that arrive before the views exist.
		if(propertyName!=null && propertyName.equals("restTime") && this.timeTextPart2!=null){
			int remainSeconds = (int)timerEvent.getRestTime();
			// 18: refresh the time label on the UI thread
			Message msg = this.handler.obtainMessage(18, remainSeconds, 0);
			this.handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){		
			case R.id.fli_action_btn: 
				dispatchFleet();
				break;
		}
	}
	
	/**
	 * Unsubscribes first so no further ticks are queued, then stops both animations and drops the
	 * references. FleetListAdapter.release calls this for every row it created.
	 */
	public void release(){
		Log.i("GE Debug","HangingMonitorListItem release()");
		if(timerEvent!=null){
			timerEvent.removeObserver(this);
			timerEvent = null;
		}
		
		if(bannerIcon!=null){
			bannerIcon.clearAnimation();
			bannerIcon = null;
		}
		
		if(progressIcon!=null){
			progressIcon.clearAnimation();
			progressIcon = null;
		}
		fleetHangingEvent = null;
	}
	
}
