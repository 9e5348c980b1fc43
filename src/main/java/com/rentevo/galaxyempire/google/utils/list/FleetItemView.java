/*
 * List row for one fleet type that switches between the inherited info, processing and select
 * panels. The adapter calls setFleet and then either showItemPanel, or setTimerEvent, setHandler
 * and showProcessingPanel. The timer then notifies this view of progress and rest-time changes,
 * which it forwards as handler messages carrying itself. GameSettings guide steps move from 1 to 2
 * when the matching fleet's info panel is shown, and the select panel works out how many units the
 * active planet can afford.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.view.View;
import android.widget.SeekBar;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.ShipType;
import com.rentevo.galaxyempire.google.event.EventTracker;
import com.rentevo.galaxyempire.google.event.FleetBuildingEvent;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.utils.FleetTypeMapper;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.observer.Notifier;
import com.rentevo.galaxyempire.google.utils.observer.Observer;

public class FleetItemView extends ItemActionPanel
		implements
			TextWatcher,
			SeekBar.OnSeekBarChangeListener,
			Observer {
	private Fleet fleet;
	private EventTracker timerEvent;
	/**
	 * Receives the progress and rest-time messages; it must be set before the timer's first
	 * notification, since onNotification sends through it.
	 */
	private Handler handler;

	public FleetItemView(Context context) {
		super(context);
	}

	public Fleet getFleet() {
		return fleet;
	}

	public void setFleet(Fleet fleet) {
		this.fleet = fleet;
	}

	public EventTracker getTimerEvent() {
		return timerEvent;
	}

	/**
	 * Must not be given null. Any previous timer first gets removeObserver(this), as in releaseTimer, and
	 * then this view observes progress and restTime on the new one.
	 */
	public void setTimerEvent(EventTracker timerEvent) {
		if (this.timerEvent != null) {
			this.timerEvent.removeObserver(this);
		}
		this.timerEvent = timerEvent;
		this.timerEvent.addObserver(this, "progress");
		this.timerEvent.addObserver(this, "restTime");
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void showItemPanel() {
		super.showItemPanel();
		setTechTreeBtnVisible(true);
		// The plain background is set first, so a recycled row does not keep a guide animation
		// from an earlier fleet.
		confirmButton.setBackgroundResource(R.drawable.build_fleet_up_n);

		// Step 1 of a guide animates the build button and moves on to step 2
		if (GameSettings.rocketGuideStep == 1
				&& fleet.getFleetType() == ShipType.FT_ROCKET_LAUNCHER) {
			confirmButton.setBackgroundResource(R.anim.confirm_botton_anim);
			GameSettings.rocketGuideStep = 2;

			Handler handler = new Handler();
			// RocketAnimStarter casts this background to AnimationDrawable and starts it 50 ms
			// later.
			handler.postDelayed(new RocketAnimStarter(this), 50);
		}

		if (GameSettings.cargoGuideStep == 1
				&& fleet.getFleetType() == ShipType.FT_SMALL_CARGO) {
			confirmButton.setBackgroundResource(R.anim.confirm_botton_anim);
			GameSettings.cargoGuideStep = 2;

			Handler handler = new Handler();
			handler.postDelayed(new CargoAnimStarter(this), 50);
		}

		// The second argument asks for the picture used when none are owned; -1 means no picture,
		// and the current image is left in place.
		int itemPicId = FleetTypeMapper.getFleetNameRes(fleet.getFleetType(),
				fleet.getAmount() == 0);
		if (itemPicId != -1) {
			setItemImg(itemPicId);
		}

		setItemNameTxt(fleet.getFleetName());
		setMetalRequireTxt(fleet.getMetalRequire());
		setCrystalRequireTxt(fleet.getCrystalRequire());
		setDeuteriumRequireTxt(fleet.getDeuteriumRequire());
		setTimeTxt(GameHelper.formatDuration((int) fleet.getUpTime()));
		setFleetCount(fleet.getAmount());

		// Each flag is true when the active planet holds at least the required amount, e.g. 500
		// metal needed with 800 held gives true.
		boolean canMetal = fleet.getMetalRequire() <= BuildingEffects
				.getInstance().getActiveScene().getMetal();
		boolean canCrystal = fleet.getCrystalRequire() <= BuildingEffects
				.getInstance().getActiveScene().getCrystal();
		boolean canDeuterium = fleet.getDeuteriumRequire() <= BuildingEffects
				.getInstance().getActiveScene().getDeuterium();

		// An owned small shield dome can't be built again, so confirm is disabled whatever the
		// resources, while the colours still show which resources are affordable.
		if (fleet.getFleetType().equals(ShipType.FT_SMALL_SHIELD_DOME)
				&& fleet.getAmount() > 0) {
			setCanConfirm(false);
			updateRequireColors(canMetal, canCrystal, canDeuterium);
		} else {
			updateConfirmState(canMetal, canCrystal, canDeuterium,
					GameHelper.getUnmetBuildRequirements(fleet).isEmpty());
		}
	}

	@Override
	public void showProcessingPanel() {
		super.showProcessingPanel();
		stopButton.setVisibility(View.INVISIBLE);
		// Needs setTimerEvent first; the tracker's event is cast to FleetBuildingEvent, and the
		// title reads like "Name(3)" for three units being built.
		FleetBuildingEvent event = (FleetBuildingEvent) timerEvent.getEvent();
		setProcessingTitle(String.format("%s(%d)", fleet.getFleetName(),
				event.getBuildingCount()));
		// Progress is a fraction scaled to a percent, e.g. 0.42 becomes 42.
		setProgress((int) (timerEvent.getProgress() * 100));
		setRestTime(GameHelper.formatDuration((int) timerEvent.getRestTime()));
	}

	public void showFleetSelectPanel() {
		Planet planet = BuildingEffects.getInstance().getActiveScene();
		// The affordable count is the smallest of the three resource ratios. E.g. metal 1000 at
		// 300, crystal 500 at 200 and deuterium 900 at 100 give 3, 2 and 9, so the count is 2.
		int curMax = (int) FloatMath.floor((float) Math.min(planet.getMetal()
				/ fleet.getMetalRequire(), Math.min(
				planet.getCrystal() / fleet.getCrystalRequire(), planet
						.getDeuterium()
						/ fleet.getDeuteriumRequire())));
		super.showSelectPanel(curMax);
		this.setSelectName(fleet.getFleetName());
	}

	@Override
	protected boolean applyItemNum(int num) {
		// Total time is refreshed only when the count changed, as upTime times count; e.g. 30 s
		// each for 4 units formats 120 s.
		if (super.applyItemNum(num)) {
			setTotalTime(GameHelper.formatDuration((int) (fleet.getUpTime() * num)));
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onNotification(Notifier caller, String notificationName,
			Object extraInfo) {
		// Message 17 carries the progress, 18 the rest time
		if (notificationName.equals("progress")) {
			int progressValue = (int) (timerEvent.getProgress() * 100);
			// arg1 holds the value and obj holds this view, so the handler's owner can tell which
			// row to update.
			Message progressMsg = handler.obtainMessage(17, progressValue, 0);
			progressMsg.obj = this;
			handler.sendMessage(progressMsg);
		} else if (notificationName.equals("restTime")) {
			int restTime = (int) timerEvent.getRestTime();
			Message msg = handler.obtainMessage(18, restTime, 0);
			msg.obj = this;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Detaches from the tracker so it no longer notifies this view; clearing the field stops a
	 * later setTimerEvent from removing it again.
	 */
	public void releaseTimer() {
		if (timerEvent != null) {
			timerEvent.removeObserver(this);
			timerEvent = null;
		}
	}

}
