/*
 * Form for changing the account password. Saving rejects new or confirm values that contain a
 * space, sends all three values to the server and hides the change button until a callback
 * arrives. onComplete restores the button and shows a cached confirmation dialog, while onIndex
 * only restores the button. Touch listeners on the new and confirm fields call checkTouchPosition,
 * which hides the keyboard for touches whose y position is at or past the scaled value of 40.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerR;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class ChangePasswordActivity extends GEActivity implements
		VoidIntListenerR {

	private EditText currentPasswordInput = null;
	private EditText newPasswordInput = null;
	private EditText confirmPasswordInput = null;

	/*
	 * Dialog for confirmation message
	 */
	private MessageDialog dialog;
	/**
	 * Hidden while a change request is pending so it cannot be pressed again.
	 */
	private Button changeButton;

	// Keyboard input
	private InputMethodManager inputMethodManager;

	// Loading screen for password change
	private LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_panel);

		initViews();
	}

	private void initViews() {

		ViewGroup topPanel = (ViewGroup) findViewById(R.id.top_panel);
		GameHelper.scaleViewGroup(topPanel);

		// Requested before the touch listeners are attached below, because their callbacks hide
		// the keyboard through it.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		loadingView = (LoadingView) findViewById(R.id.loading_view);

		changeButton = (Button) findViewById(R.id.settings_my_account_change_btn);

		currentPasswordInput = (EditText) findViewById(R.id.settings_my_account_current_password_input);
		newPasswordInput = (EditText) findViewById(R.id.settings_my_account_new_password_input);
		confirmPasswordInput = (EditText) findViewById(R.id.settings_my_account_confirm_password_input);
		newPasswordInput.setOnTouchListener(new ChangePasswordViewTouchListener(
				this));
		confirmPasswordInput.setOnTouchListener(new ChangePasswordTouchListener(
				this));
	}

	public void onBack(View target) {
		switch (target.getId()) {
		case R.id.back_btn: {
			finish();
		}
			break;
		}
	}

	public void onClickSaveBTN(View target) {
		hideKeyboard();

		String currentPasswordTmp = currentPasswordInput.getText().toString();
		String newPasswordTmp = newPasswordInput.getText().toString();
		String confirmPasswordTmp = confirmPasswordInput.getText().toString();

		// Only the new and confirm values are checked. The current password is sent as typed. No
		// equality or length check happens here.
		if (newPasswordTmp.contains(" ") || confirmPasswordTmp.contains(" ")) {
			Toast toast = Toast.makeText(this,
					getString(R.string.add_avoid_using_space_in_password),
					Toast.LENGTH_SHORT);
			toast.setMargin(0, -20);
			toast.show();
			return;
		}

		RequestManager.getInstance().sendChangePassword(currentPasswordTmp,
				newPasswordTmp, confirmPasswordTmp, this);
		// The button stays invisible until onComplete or onIndex makes it visible again.
		loadingView.show();
		changeButton.setVisibility(View.INVISIBLE);
	}

	// Used by the password field touch listeners.
	static boolean checkTouchPosition(ChangePasswordActivity activity, float yPos) {
		return activity.handleTouchY(yPos);
	}

	private boolean handleTouchY(float yPos) {
		boolean handled = false;
		// If scaleValue returned 60, a touch at y = 30 returns false and leaves the keyboard
		// alone, while y = 75 hides the keyboard and returns true.
		if (yPos < GameHelper.scaleValue(40)) {
			handled = false;
		} else {
			handled = true;
			hideKeyboard();
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Touches that no child view consumes reach this method and dismiss the keyboard before
		// default handling.
		hideKeyboard();
		return super.onTouchEvent(motionEvent);
	}

	private void hideKeyboard() {
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onComplete() {
		loadingView.hide();
		changeButton.setVisibility(View.VISIBLE);
		// The message is set again on each success because the dialog instance is shared.
		buildDialog().setMessage(
				getString(R.string.add_password_changed))
				.show();
	}

	@Override
	public void onIndex(int index) {
		loadingView.hide();
		changeButton.setVisibility(View.VISIBLE);
	}

	final MessageDialog buildDialog() {
		// Built lazily on first use and reused afterwards; its confirm button calls a
		// ChangePasswordDismissListener bound to this activity.
		if (dialog == null) {
			dialog = MessageDialog
					.createDialog()
					.showSmallLayout()
					.setConfirmText(
							getResources().getString(
									R.string.dialog_normal_ok_button_name))
					.setConfirmListener(new ChangePasswordDismissListener(this));
		}

		return dialog;
	}
}
