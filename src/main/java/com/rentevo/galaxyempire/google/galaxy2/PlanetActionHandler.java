/*
 * Turns taps on the planet info menu into game actions. Most touch methods either start the fleet
 * screen with a FleetSlot, or store the target in planet and have the activity run a named dialog
 * method through MethodInvoker. The confirm dialog's buttons lead to onClick, which reads the
 * stored planet and fleetType, so both must be set before the dialog is shown. For a protected
 * target, a one-second timer counts the protection time down in the dialog until any button is
 * clicked.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import android.content.Intent;
import android.view.View;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsDispatchActivity;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsSwitchActivity;
import com.rentevo.galaxyempire.google.activity.mail.MailSendActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceCheckResult;
import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

import java.util.HashSet;
import java.util.Timer;

import org.cocos2d.nodes.CCDirector;

public class PlanetActionHandler implements View.OnClickListener {
	private MessageDialog alertDialog;		///< 알림 대화 상자
	private MessageDialog confirmDialog;	///< 확인 대화 상자
	private Planet planet;					///< 보호 시간 등 확인할 타겟 행성을 표시
	/**
	 * Mission awaiting confirmation; onClick picks the attack or recycle branch from it.
	 */
	private FleetMission fleetType;
	/**
	 * Made by startTimer and dropped by stopTimer, because a cancelled Timer cannot schedule
	 * again.
	 */
	private Timer timer;
	
	public void sendMail(PlanetInfoLayer sender) {
		Planet planet = sender.getPlanet();
		assert (planet != null) : "planet == null";
		
		// 메일 작성 창을 시작
		Intent intent = new Intent(PlanetActivity.instance, MailSendActivity.class);
		intent.putExtra("send_mail_type", 1);
		intent.putExtra("send_user_name", planet.getUserName());
		PlanetActivity.instance.startActivity(intent);
	}
	
	public void touchColony(PlanetInfoLayer sender) {
		Planet activePlanet = BuildingEffects.getInstance().getActiveScene();
		// The active planet, not the target, must hold a ship of the mission's required type;
		// otherwise that ship's name is shown instead of the fleet screen.
		boolean required = GameHelper.hasRequiredShip(FleetMission.FM_COLONY, activePlanet);
		if (required) {
			Planet targetPlanet = sender.getPlanet();
			assert(targetPlanet != null);
			startFleetDispatch(new FleetSlot(targetPlanet, FleetMission.FM_COLONY));
		} else {
			String message = GameHelper.findShipByType(
					GameHelper.getRequiredShipType(FleetMission.FM_COLONY), activePlanet).getFleetName();
			// Dialog methods are called by name through MethodInvoker, so they must stay public
			// and keep these exact names.
			MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "showNeedFleetInfo", message);
		}
	}
	
	public void touchExpedition(PlanetInfoLayer sender) {
		Planet targetPlanet = sender.getPlanet();
		startFleetDispatch(new FleetSlot(targetPlanet, FleetMission.FM_EXPEDITION));
	}
	
	public void touchEspionage(PlanetInfoLayer sender) {
		Planet activePlanet = BuildingEffects.getInstance().getActiveScene();
		boolean required = GameHelper.hasRequiredShip(FleetMission.FM_ESPIONAGE, activePlanet);
		if (required) {
			Planet targetPlanet = sender.getPlanet();
			assert(targetPlanet != null);
			startFleetDispatch(new FleetSlot(targetPlanet, FleetMission.FM_ESPIONAGE));
		} else {
			String message = GameHelper.findShipByType(
					GameHelper.getRequiredShipType(FleetMission.FM_ESPIONAGE), activePlanet).getFleetName();
			MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "showNeedFleetInfo", message);
		}
	}
	
	public void touchAttack(PlanetInfoLayer sender) {
		Planet targetPlanet = sender.getPlanet();
		assert(targetPlanet != null) : "planet == null";
		// Stored here because the dialog method runs later through MethodInvoker, takes no
		// argument and reads the field.
		planet = targetPlanet;
		// Any one of three tests blocks the attack; touchAcctackShowDialog repeats them in the
		// same order to pick the message.
		if (isAttackBlocked()) {
			// 공격이 차단되면 대화 상자를 표시한다.
			MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "touchAcctackShowDialog");
		} else {
			// 그 외에는 함대 파견 화면으로 이동한다.
			startFleetDispatch(new FleetSlot(targetPlanet, FleetMission.FM_ATTACK));
		}
	}
	
	/**
	 * Example: a target in the player's own alliance that is also under protection gets only the
	 * first alert, because the alliance test comes first.
	 */
	public void touchAcctackShowDialog() {
		if (isProtected()) {
			// 자신과 같은 동맹의 행성일 때
			getAlertDialog().setMessage(getString(R.string.popup_error_message_student_protection))
				.show();
		} else if (planet.isProtected()) {
			// 상대편이 초보자 보호 중일 때
			fleetType = FleetMission.FM_ATTACK;
			
			// 타이머 설정
			refreshTimerText();
			// The text is set before show so the dialog opens with the remaining time; both
			// buttons lead to onClick, which stops the timer started next.
			getConfirmDialog().setPositiveListener(this)
				.setNegativeListener(this)
				.show();
			startTimer();
		} else if (!planet.getCanAttack().equals(AllianceCheckResult.AT_SAME)) {
			// 공격 가능 수준이 맞지 않을 때
			switch (planet.getCanAttack()) {
			case AL_TOO_LOW:
				getAlertDialog().setMessage(getString(R.string.popup_planet_side_013))
				.show();
			break;
			case AL_TOO_HIGH:
				getAlertDialog().setMessage(getString(R.string.popup_planet_side_012))
				.show();
			break;
			}
		}
	}
	
	public void touchRecover(PlanetInfoLayer sender) {
		Planet targetPlanet = sender.getPlanet();
		assert(targetPlanet != null);
		// Target and mission are kept for onClick, which starts recycling only after confirmation.
		planet = targetPlanet;
		fleetType = FleetMission.FM_RECYCLE;
		MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "touchRecoverShowDialog");
	}
	
	public void touchRecoverShowDialog() {
		// The required ship is checked only after confirmation, in onClick.
		getConfirmDialog()
			.setMessage(planet.getDebrisDesc())
			.setPositiveListener(this)
			.setNegativeListener(this)
			.show();
	}
	
	public void touchTransport(PlanetInfoLayer sender) {
		// A transport to the active planet itself is refused with an alert; deployment below does
		// the same.
		if (isSamePlanet(sender.getPlanet())) {
			MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "touchTransportShowDialog");
		} else {
			Planet targetPlanet = sender.getPlanet();
			assert(targetPlanet != null);
			startFleetDispatch(new FleetSlot(targetPlanet, FleetMission.FM_TRANSPORT));
		}
	}
	
	public void touchTransportShowDialog() {
		getAlertDialog().setMessage(getString(R.string.popup_error_message_1086))
			.show();
	}
	
	public void touchDeployment(PlanetInfoLayer sender) {
		if (isSamePlanet(sender.getPlanet())) {
			MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "touchDeploymentShowDialog");
		} else {
			Planet targetPlanet = sender.getPlanet();
			assert(targetPlanet != null);
			startFleetDispatch(new FleetSlot(targetPlanet, FleetMission.FM_DEPLOY));
		}
	}
	
	public void touchDeploymentShowDialog() {
		getAlertDialog().setMessage(getString(R.string.popup_error_message_1088))
			.show();
	}
	
	public void touchMoveToPlanet(PlanetInfoLayer sender) {
		Planet targetPlanet = sender.getPlanet();
		Planet activePlanet = BuildingEffects.getInstance().getActiveScene();
		
		assert(targetPlanet != null && activePlanet != null);
		
		// The bars slide in after either scene change.
		GameHelper.barAnimationEnabled = true;
		
		// Same id: only the scene is rebuilt. Same user: the matching instance from getSelectedIds
		// becomes active. If no instance matches, control falls through to the other-user path,
		// which turns the radar on and makes the target itself active.
		if (activePlanet.getPlanetId() == targetPlanet.getPlanetId()) {
			// 이미 활성화된 행성인 경우 그냥 장면을 바꾼다.
			GameHelper.barAnimationEnabled = true;
			
			CCDirector.sharedDirector().replaceScene(PlanetScene.createScene());
		} else {
			if (activePlanet.getUserId() == targetPlanet.getUserId()) {
				// 같은 유저인 경우 자신의 행성 목록에서 찾아 이동한다.
				for (Planet planet : (HashSet<Planet>) BuildingEffects.getInstance().getGameState().getSelectedIds()) {
					if (planet.getPlanetId() == targetPlanet.getPlanetId()) {
						BuildingEffects.getInstance().setActiveScene(planet);
						
						CCDirector.sharedDirector().replaceScene(PlanetScene.createScene());
						return;
					}
				}
				
				// 일치하는 행성이 없으면 다른 유저의 행성과 같이 처리한다.
			}
			
			// 레이더를 켠다.
			PlanetScene.getInstance().setRadarEnabled(true);
			
			// 대상 행성을 활성 행성으로 설정한다.
			BuildingEffects.getInstance().setActiveScene(targetPlanet);
			
			CCDirector.sharedDirector().replaceScene(PlanetScene.createScene());
		}
	}
	
	/**
	 * True only when the membership id and alliance id are non-zero and the alliance id equals the
	 * target's; e.g. own 7 and target 7 give true, while own 0 gives false even if the target is
	 * also 0.
	 */
	private boolean isProtected() {
		assert(planet != null);
		return BuildingEffects.getInstance().getGameState().getAllianceMembershipId() != 0 &&
				BuildingEffects.getInstance().getGameState().getAllianceId() != 0 &&
				BuildingEffects.getInstance().getGameState().getAllianceId() == planet.getAllianceId();
	}
	
	private boolean isSamePlanet(Planet targetPlanet) {
		assert(targetPlanet != null);
		// Matched by planet id, so separate instances of the same planet count as the same.
		return BuildingEffects.getInstance().getActiveScene().getPlanetId() == targetPlanet.getPlanetId();
	}
	
	private MessageDialog getAlertDialog() {
		if (alertDialog == null) {
			// Created once and reused, so each caller sets its message before show.
			alertDialog = MessageDialog.createDialog().showSmallLayout();
		}
		return alertDialog;
	}
	
	private MessageDialog getConfirmDialog() {
		if (confirmDialog == null) {
			confirmDialog = MessageDialog.createDialog().showSmallWithButtons();
		}
		return confirmDialog;
	}
	
	private String getString(int id) {
		return GameHelper.activity.getString(id);
	}
	
	/** 1초마다 반복하는 타이머를 설정한다. */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer(true);
		}
		
		// The first tick runs at once, then every 1000 ms on the timer's daemon thread.
		timer.schedule(new ProtectedTimerTask(this), 0, 1000);
	}
	
	/** 타이머를 종료한다. 이미 작동하지 않아도 예외가 발생한다거나 하지 않음 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			
			timer = null;
		}
	}
	
	/**
	 * Public because ProtectedTimerTask calls it by name. Counts down and stops at zero, e.g. 2
	 * becomes 1, 0, 0 while the text keeps refreshing.
	 */
	public void updateProtectedTimerTicked() {
		// 남은 시간 표시 업데이트
		// 시간을 -1초 한다.
		if (planet.getProtectedTime() > 0) {
			planet.setProtectedTime(planet.getProtectedTime() - 1);
		}
		refreshTimerText();
	}
	
	private void refreshTimerText() {
		assert(planet != null);
		// Rebuilt from the current protection time, both before show and on every tick.
		String commaText = GameHelper.formatDuration((int) planet.getProtectedTime());
		String message = String.format("%s  %s %s %s",
				getString(R.string.popup_planet_side_017),
				getString(R.string.popup_planet_side_018),
				commaText,
				getString(R.string.popup_planet_side_011));
		getConfirmDialog().setMessage(message);
	}
	
	/** 동맹, 초보자 보호 등으로 인해 공격이 차단되는지 여부를 반환한다. */
	private boolean isAttackBlocked() {
		return isProtected() ||
				planet.isProtected() ||
				! planet.getCanAttack().equals(AllianceCheckResult.AT_SAME);
	}
	
	private void startFleetDispatch(FleetSlot slot) {
		// The slot is passed through setSendInfo, not through the intent extras.
		FleetsDispatchActivity.setSendInfo(slot);
		
		Intent intent = new Intent(PlanetActivity.instance, FleetsSwitchActivity.class);
		PlanetActivity.instance.startActivity(intent);
	}
	
	/**
	 * Public and called by name; message is the missing ship's name, placed into the format
	 * string.
	 */
	public void showNeedFleetInfo(String message) {
		getAlertDialog().setMessage(
				String.format(getString(R.string.planet_special2_need_special_ship), message))
			.show();
	}
	
	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// 확인 대화 상자가 떠 있으면 숨긴다.
		if (confirmDialog != null) {
			// Any click closes the dialog and stops the countdown before the id is looked at.
			confirmDialog.dismiss();
		}
		
		// 타이머는 멈춘다.
		stopTimer();
		
		// Only datafield1 acts: attack dispatches at once, and recycle first rechecks the required
		// ship on the planet active at click time. Any other id just closes the dialog.
		switch (v.getId()) {
		case R.id.datafield1:
			assert(planet != null && fleetType != null);
			
			switch (fleetType) {
			case FM_ATTACK:
				// 공격일 경우 바로 함대를 보낸다.
				startFleetDispatch(new FleetSlot(planet, FleetMission.FM_ATTACK));
				break;
			case FM_RECYCLE:
				// 회수하는 경우
				Planet activePlanet = BuildingEffects.getInstance().getActiveScene();
				boolean required = GameHelper.hasRequiredShip(FleetMission.FM_RECYCLE, activePlanet);
				if (required) {
					startFleetDispatch(new FleetSlot(planet, FleetMission.FM_RECYCLE));
				} else {
					String message = GameHelper.findShipByType(
							GameHelper.getRequiredShipType(FleetMission.FM_RECYCLE), activePlanet).getFleetName();
					MethodInvoker.invokeOnActivity(PlanetActivity.instance, this, "showNeedFleetInfo", message);
				}
				break;
			}
			break;
		}
	}
}
