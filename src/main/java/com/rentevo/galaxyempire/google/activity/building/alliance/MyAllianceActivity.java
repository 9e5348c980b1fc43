/*
 * Shows the player's own alliance. onCreate binds the views and requests the alliance by the game
 * state's alliance id. onEvent stores the returned Alliance and the derived role, then updateView
 * fills the fields and picks the buttons. The buttons open mail, the member list, a popup menu
 * (applications, two edit screens, dissolve or resign), or a leave confirmation. The
 * confirmation's OK deletes the alliance when the president id matches the player's membership id,
 * and otherwise leaves it; the completion callbacks then finish the screen. Static fields on the
 * next activities and the application's session data carry the alliance and role forward.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.CommonInfoActivity;
import com.rentevo.galaxyempire.google.activity.mail.MailSendActivity;
import com.rentevo.galaxyempire.google.callback.ADIntListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerG;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerK;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;

/**
 * Shows the player's own alliance. The fields and role are filled only when onEvent delivers the
 * Alliance, and the visible buttons depend on that role.
 */
public class MyAllianceActivity extends GEActivity implements VoidIntListenerG, ADIntListener, VoidIntListenerK {
	private Button infoButton;
	private TextView allianceNameView;
	private TextView summaryView;
	private TextView rankView;
	private TextView memberCountView;
	private TextView ownerNameView;
	private TextView pointsView;
	private Button sendMailButton;
	private Button membersButton;
	/**
	 * Package-visible so that MyAllianceDismissListener can clear its selected state.
	 */
	Button moreButton;
	private Button leaveButton;
	private ViewGroup badgeLayout;
	private ImageView badgeImage;

	/**
	 * Created once, on the first tap of the More button; MyAllianceKeyListener dismisses it on
	 * back.
	 */
	PopupWindow moreMenu;
	/**
	 * One dialog is shared by the leave, dissolve and resign confirmations. It is created on first
	 * need and dropped when a top button leaves the screen.
	 */
	private MessageDialog alertDialog;
	private Alliance allianceInfo;
	private AllianceRole role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.al_myal_ly);

		ViewGroup layout = (ViewGroup) findViewById(R.id.parent_layout);
		GameHelper.scaleViewGroup(layout);
		loadAllianceInfo();
	}

	private void loadAllianceInfo() {
		// onEvent uses GameHelper.activity to start the alliance lobby and finish this screen, so
		// it must point here before the request is sent.
		GameHelper.activity = this;

		bindViews();
		// The cast picks the ADIntListener overload, so the fetched alliance arrives in onEvent.
		RequestManager.getInstance().sendFetchAlliance(BuildingEffects.getInstance().getGameState().getAllianceId(), (ADIntListener) this);
	}

	private void bindViews() {
		infoButton = (Button) findViewById(R.id.top_info_btn);
		// Stays disabled until updateView runs, because the info screen needs allianceInfo to be
		// set.
		infoButton.setEnabled(false);

		allianceNameView = (TextView) findViewById(R.id.alliance_name);
		summaryView = (TextView) findViewById(R.id.summary_name);
		rankView = (TextView) findViewById(R.id.a_rank);
		memberCountView = (TextView) findViewById(R.id.a_member_cnt);
		ownerNameView = (TextView) findViewById(R.id.a_owner);
		pointsView = (TextView) findViewById(R.id.a_pts);

		sendMailButton = (Button) findViewById(R.id.al_btn40);
		membersButton = (Button) findViewById(R.id.al_btn1);
		moreButton = (Button) findViewById(R.id.al_btn41);
		leaveButton = (Button) findViewById(R.id.al_btn4);

		summaryView.setSelected(true);
		ownerNameView.setSelected(true);
	}

	private void updateView() {
		infoButton.setEnabled(true);

		allianceNameView.setText(allianceInfo.getAllianceActivity());
		summaryView.setText(allianceInfo.getAllianceName());

		// the top three ranks show a badge instead of the number
		if (allianceInfo.getAllianceRank() <= 3) {
			rankView.setVisibility(View.GONE);
			// A ViewStub can be inflated only once, so the inflated layout and its image are kept
			// in fields and reused on later updates.
			if (badgeLayout == null) {
				ViewStub stub = (ViewStub) findViewById(R.id.badge_layout_stub);
				badgeLayout = (ViewGroup)stub.inflate();
				GameHelper.scaleViewGroupChildren(badgeLayout, true);
				badgeImage = (ImageView) badgeLayout.findViewById(R.id.badge_image);
			}

			badgeLayout.setVisibility(View.VISIBLE);
			badgeImage.setImageResource(GameHelper.getNotificationIcon((int)allianceInfo.getAllianceRank()));
		}
		else {
			if (badgeLayout != null)
				badgeLayout.setVisibility(View.GONE);
			rankView.setVisibility(View.VISIBLE);
			rankView.setText(Long.toString(allianceInfo.getAllianceRank()));
		}

		memberCountView.setText(Long.toString(allianceInfo.getMemberCount()));

		ownerNameView.setText(allianceInfo.getPresidentName());
		pointsView.setText(Long.toString(allianceInfo.getAllianceScore()));

		sendMailButton.setVisibility(View.VISIBLE);
		membersButton.setVisibility(View.VISIBLE);
		// Plain members get Leave; every other role gets the More menu instead.
		if (role.equals(AllianceRole.MP_MEMBER)) {
			moreButton.setVisibility(View.GONE);
			leaveButton.setVisibility(View.VISIBLE);
		}
		else {
			leaveButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
		}
	}

	public void topButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}

			finish();
			break;
		case R.id.top_info_btn:
			if (alertDialog != null) {
				alertDialog.dismiss();
				alertDialog = null;
			}

			GEApplication app = (GEApplication) getApplication();
			// CommonInfoActivity reads this info from the application's session data, not from the
			// intent.
			app.setSessionData(allianceInfo);
			startActivity(new Intent(this, CommonInfoActivity.class));
			break;
		default:
			break;
		}
	}

	public void myAllianceOnClick(View v) {
		switch (v.getId()) {
		case R.id.al_btn40:
			Intent intent = new Intent(this, MailSendActivity.class);
			intent.putExtra("send_mail_type", 2);
			startActivity(intent);
			break;
		case R.id.al_btn1:
			// The role is passed through a static field, and that field must be set before the
			// activity starts.
			AllianceMembersActivity.memberPosition = this.role;
			startActivity(new Intent(this, AllianceMembersActivity.class));
			break;
		case R.id.al_btn41:
			// The button stays highlighted while the popup is open, and MyAllianceDismissListener
			// clears it.
			v.setSelected(true);
			if (moreMenu == null) {
				createMoreMenu();
			}
			// The negative y offset pulls the popup 10 pixels up, onto the button's bottom edge.
			moreMenu.showAsDropDown(v, 0, -10);
			break;
		case R.id.al_btn4:
			if (alertDialog == null) {
				createAlertDialog();
			}

			// The RC_BTN label is inserted into the ALR_STR_NOTE_1 format to build the
			// confirmation text.
			String message = String.format(getString(R.string.ALR_STR_NOTE_1), getString(R.string.RC_BTN));
			alertDialog.setMessage(message).show();
			break;
		default:
			break;
		}
	}

	private void createMoreMenu() {
		ViewGroup menuRoot = (ViewGroup) getLayoutInflater().inflate(R.layout.al_myal_pm, null);
		GameHelper.scaleViewGroup((ViewGroup) menuRoot.findViewById(R.id.parent_layout));

		Button button = (Button) menuRoot.findViewById(R.id.al_pm_btn4);
		// For a vice president the fourth item is relabelled RN_BTN; the other roles keep the
		// layout's label.
		if (role.equals(AllianceRole.MP_VICE_PRESIDENT)) {
			button.setText(R.string.RN_BTN);
		}

		menuRoot.setOnKeyListener(new MyAllianceKeyListener(this));

		// Size is 480 by 127 before scaling. The final true makes the popup focusable, so its
		// content receives the back key that MyAllianceKeyListener handles.
		moreMenu = new PopupWindow(menuRoot, GameHelper.scaleValue(480), GameHelper.scaleValue(127), true);
		moreMenu.setBackgroundDrawable(new BitmapDrawable());
		moreMenu.setAnimationStyle(R.style.AnimationPopupRight2Left);
		moreMenu.setOnDismissListener(new MyAllianceDismissListener(this));
	}

	private void createAlertDialog() {
		alertDialog = MessageDialog.createDialog().showSmallWithButtons();
	}

	public void myAlliancePopupOnClick(View v) {
		switch (v.getId()) {
		case R.id.al_btn3:
			startActivity(new Intent(this, AllianceApplicationActivity.class));
			break;
		case R.id.al_pm_btn2:
			// The edit screen receives the alliance through a static field; edit_type 1 or 2
			// selects what it edits.
			AllianceEditInfoActivity.allianceInfo = this.allianceInfo;
			Intent intent = new Intent(this, AllianceEditInfoActivity.class);
			intent.putExtra("edit_type", 1);
			startActivity(intent);
			break;
		case R.id.al_pm_btn3:
			AllianceEditInfoActivity.allianceInfo = this.allianceInfo;
			intent = new Intent(this, AllianceEditInfoActivity.class);
			intent.putExtra("edit_type", 2);
			startActivity(intent);
			break;
		case R.id.al_pm_btn4:
			if (alertDialog == null) {
				createAlertDialog();
			}

			// The president gets the dissolve text and the vice president the RC_BTN text. For any
			// other role the dialog is created but not shown.
			if (role == AllianceRole.MP_PRESIDENT) {
				String message = String.format(getString(R.string.ALR_STR_NOTE_1), getString(R.string.ADT_AL_DISSOLVE_STR_1));
				alertDialog.setMessage(message).show();
			}
			else if (role == AllianceRole.MP_VICE_PRESIDENT) {
				String message = String.format(getString(R.string.ALR_STR_NOTE_1), getString(R.string.RC_BTN));
				alertDialog.setMessage(message).show();
			}
			break;
		default:
			break;
		}
	}

	public void alertBtnOnClick(View v) {
		// The dialog closes first, so any button other than OK only closes it.
		alertDialog.dismiss();

		switch (v.getId()) {
		case R.id.popup_okBtn:
			// Whichever request is sent, its response returns through the listener callbacks
			// below, which close this screen.
			if (allianceInfo.getPresidentId() == BuildingEffects.getInstance().getGameState().getAllianceMembershipId()) {
				RequestManager.getInstance().sendDeleteAlliance(allianceInfo.getAllianceId(), (VoidIntListenerG) this);
			}
			else {
				RequestManager.getInstance().sendLeaveAlliance(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// When returning from a screen opened here, the view is redrawn from the stored
		// allianceInfo without fetching the alliance again.
		if (paused && allianceInfo != null) {
			updateView();
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before destruction so that its window does not outlive the
		// activity.
		if (moreMenu != null) {
			if (moreMenu.isShowing()) {
				moreMenu.dismiss();
			}
			moreMenu = null;
		}

		super.onDestroy();
	}

	/*
	 * methods for interface
	 */

	@Override
	public void onEvent(Alliance alliance) {
		if (alliance.getAllianceId() == 0) {
			// he has got no alliance, move him back to alliance lobby.
			Intent intent = new Intent(GameHelper.activity, AllianceInitActivity.class);
			GameHelper.activity.startActivity(intent);
			GameHelper.activity.finish();
		}

		this.allianceInfo = alliance;
		// The role must be set before updateView, and createMoreMenu reads it as well; the More
		// button becomes visible only after this point.
		role = GameHelper.getMemberPosition(alliance);

		updateView();
	}

	/**
	 * Each of these callbacks closes the screen; onIndex9 and onProgress are ignored.
	 */
	@Override
	public void onIndex(int index) {
		finish();
	}

	@Override
	public void onIndex9(int index) {
	}

	@Override
	public void onProgress(int index) {
	}

	@Override
	public void onComplete() {
		finish();
	}

	@Override
	public void onStart2() {
		finish();
	}
}
