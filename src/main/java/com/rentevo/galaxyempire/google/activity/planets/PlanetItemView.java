/*
 * Shows one planet as a list row, with its picture, name, coordinates and status icons, and offers
 * three actions on it. Transport and deploy build a FleetSlot aimed at the planet's coordinates,
 * pass it through FleetsDispatchActivity's static setter and then open the fleet selection screen.
 * Enter marks the PlanetInfo as selected, shows a spinner and asks the server for the planet with
 * this view as the listener. When the reply succeeds, onItem swaps the cocos2d scene and closes
 * the list; when it fails, onIndex restores the row. Two notifications tell the owning activity
 * when an enter starts and when it fails.
 */
package com.rentevo.galaxyempire.google.activity.planets;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsDispatchActivity;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsSwitchActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.device.PerformanceLevel;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.model.PlanetInfo;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetDef;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntBListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

import org.cocos2d.nodes.CCDirector;

/**
 * The row is its own click listener for all three buttons and the IntBListener for the planet
 * fetch, so the reply callbacks act on whatever PlanetInfo is bound to the view when they arrive.
 */
public class PlanetItemView extends RelativeLayout 
	implements View.OnClickListener, IntBListener {

	/**
	 * The owning list activity is used to inflate the layout, to start the fleet screens, and is
	 * finished once a planet has been entered.
	 */
	private PlanetsListActivity activity;
	// Views
	private ImageView planetImage;
	private ImageView alertIcon;
	private ImageView lockIcon;
	private ImageView premiumIcon;
	private TextView nameText;
	private TextView coordText;
	private Button transportButton;
	private Button deployButton;
	private Button enterButton;
	private TextView currentText;
	private LoadingView loadingView;
	// Model
	private PlanetInfo planetInfo;
	
	/**
	 * The layout is inflated with attachToRoot true so this RelativeLayout becomes its parent;
	 * initViews has to run after the inflation, because findViewById finds nothing before it.
	 */
	public PlanetItemView(PlanetsListActivity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.planetary_item, this, true);
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.background));
		initViews();
	}

	private void initViews() {
		planetImage = (ImageView) findViewById(R.id.planetary_item_planetary_image);
		alertIcon = (ImageView) findViewById(R.id.planetary_item_alert_help_icon);
		lockIcon = (ImageView) findViewById(R.id.planetary_item_lock_icon);
		premiumIcon = (ImageView) findViewById(R.id.planetary_item_premium_icon);
		nameText = (TextView) findViewById(R.id.planetary_item_name_text);
		coordText = (TextView) findViewById(R.id.planetary_item_coordinator_text);
		transportButton = (Button) findViewById(R.id.planetary_item_transport_btn);
		deployButton = (Button) findViewById(R.id.planetary_item_deploy_btn);
		enterButton = (Button) findViewById(R.id.planetary_item_enter_btn);
		currentText = (TextView) findViewById(R.id.planetary_item_current_text);
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		transportButton.setOnClickListener(this);
		deployButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
	}

	/**
	 * Rebuilds every visible state from planetInfo, so setPlanetInfo must have bound a non-null
	 * PlanetInfo first. Each icon is set explicitly to VISIBLE or GONE because a recycled row
	 * would otherwise keep the previous planet's icons.
	 */
	private void updateView() {
		planetImage.setBackgroundResource(
				PlanetDef.getPlanetImageIndex(planetInfo.getPlanetId()));
		nameText.setText(planetInfo.getPlanetName());
		coordText.setText(String.format("[%s]", planetInfo.getCoordinates()));
		if(planetInfo.isProtected()) {
			alertIcon.setVisibility(View.VISIBLE);
		} else {
			alertIcon.setVisibility(View.GONE);
		}
		// The lock icon needs both flags; a radar-able planet with radar off shows no icon.
		if(planetInfo.isRadarAble() && planetInfo.isRadarOn()) {
			lockIcon.setVisibility(View.VISIBLE);
		} else {
			lockIcon.setVisibility(View.GONE);
		}
		if(planetInfo.getActivity() == PerformanceLevel.PA_HIGH) {
			premiumIcon.setVisibility(View.VISIBLE);
		} else {
			premiumIcon.setVisibility(View.GONE);
		}
		// A selected planet has an enter request in flight, so a row rebound during the wait keeps
		// the spinner and the hidden enter button; in that branch updateButtons is not called, and
		// transport, deploy and the current label keep their last visibility.
		if (planetInfo.isSelected()) {
			enterButton.setVisibility(View.GONE);
			loadingView.show();
		} else {
			enterButton.setVisibility(View.VISIBLE);
			loadingView.hide();
			updateButtons();
		}
	}

	/**
	 * The planet of the active scene is the one the player is on: for example, if the active
	 * scene's planet id is 42, the row for planet 42 shows only the current label and the other
	 * rows show all three buttons.
	 */
	private void updateButtons() {
		if(planetInfo.getPlanetId() == BuildingEffects.getInstance().getActiveScene().getPlanetId()) {
			transportButton.setVisibility(View.GONE);
			deployButton.setVisibility(View.GONE);
			enterButton.setVisibility(View.GONE);
			currentText.setVisibility(View.VISIBLE);
		} else {
			transportButton.setVisibility(View.VISIBLE);
			deployButton.setVisibility(View.VISIBLE);
			enterButton.setVisibility(View.VISIBLE);
			currentText.setVisibility(View.GONE);
		}
	}

	/**
	 * The slot is handed over through a static setter before the activity starts, so the setter
	 * call has to stay ahead of startActivity; only the mission differs from dispatchDeploy.
	 */
	private void dispatchTransport() {
		FleetSlot slot = new FleetSlot();
		slot.setMission(FleetMission.FM_TRANSPORT);
		slot.setTargetGalaxy(planetInfo.getGalaxyPosition());
		slot.setTargetSystem(planetInfo.getSystemPosition());
		slot.setTargetPosition(planetInfo.getPlanetPosition());
		FleetsDispatchActivity.setSendInfo(slot);
		Intent intent = new Intent(activity, FleetsSwitchActivity.class);
		activity.startActivity(intent);
	}

	private void dispatchDeploy() {
		FleetSlot slot = new FleetSlot();
		slot.setMission(FleetMission.FM_DEPLOY);
		slot.setTargetGalaxy(planetInfo.getGalaxyPosition());
		slot.setTargetSystem(planetInfo.getSystemPosition());
		slot.setTargetPosition(planetInfo.getPlanetPosition());
		FleetsDispatchActivity.setSendInfo(slot);
		Intent intent = new Intent(activity, FleetsSwitchActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The selected flag is set before the request goes out, so updateView keeps showing the
	 * pending state if the row is rebound before onItem or onIndex arrives.
	 */
	private void enterPlanet() {
		enterButton.setVisibility(View.GONE);
		loadingView.show();
		planetInfo.setSelected(true);
		RequestManager.getInstance().sendFetchPlanetById(planetInfo.getPlanetId(), this);
	}

	@Override
	public void onClick(View view) {
	    final int id = view.getId();
	    switch(id) {
	    case R.id.planetary_item_transport_btn:
	    	dispatchTransport();
	    	break;
	    case R.id.planetary_item_deploy_btn:
	    	dispatchDeploy();
	    	break;
	    case R.id.planetary_item_enter_btn:
	    	// The button is disabled before anything else so a second tap cannot send a second
	    	// fetch; the notification makes PlanetsListActivity intercept list touches until the
	    	// request ends.
	    	enterButton.setEnabled(false);
	    	NotificationCenter.getInstance().postNotification("K_NOTIFICATION_ENTER_PLANET_CLICKED", null);
	    	enterPlanet();
	    	break;
	    default:
	    	return;
	    }
	}

	@Override
	public void onItem(Planet planet) {
		if (GameHelper.inPlanetScene) {
			GameHelper.barAnimationEnabled = false;
		}
		PlanetScene.getInstance().setRadarEnabled(false);
		BuildingEffects.getInstance().setActiveScene(planet);
		CCDirector.sharedDirector().replaceScene(
				PlanetScene.createScene());
		loadingView.hide();
		planetInfo.setSelected(false);
		activity.finish();
	}

	@Override
	public void onIndex(int result) {
		NotificationCenter.getInstance().postNotification("K_NOTIFICATION_GET_PLANET_FAILED", null);
		loadingView.hide();
		planetInfo.setSelected(false);
		enterButton.setEnabled(true);
		enterButton.setVisibility(View.VISIBLE);
	}

	public PlanetInfo getPlanetInfo() {
		return planetInfo;
	}

	/**
	 * Called by the adapter on every bind, including for recycled rows, and redraws the row at
	 * once.
	 */
	public void setPlanetInfo(PlanetInfo planetInfo) {
		this.planetInfo = planetInfo;
		updateView();
	}
	
}
