/*
 * Account registration form with an id field, two password fields and an agreement checkbox that
 * gates the register button. The register button first validates input locally, then asks for
 * confirmation in a dialog whose positive listener calls submitRegistration, which hides the
 * button, shows a loading view and sends the request through RequestManager with this activity as
 * the IntVoidListener callback. onStart2 and onIndex are those callbacks: one closes this screen
 * and the MainSettingActivity instance, the other restores the button. The terms screen is opened
 * for a result, and its result code checks or unchecks the agreement box.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.callback.IntVoidListener;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class RegisterActivity extends GEActivity implements IntVoidListener {
	private Button registerButton = null;
	private CheckBox agreeCheckBox = null;
	private EditText idEdit,passwordEdit,confirmEdit;
	private LoadingView loadingView = null;
	private InputMethodManager inputMethodManager;
	
	/**
	 * Holds whichever MessageDialog was shown last; validateInput, onClickRegisterBTN and
	 * submitRegistration each replace it.
	 */
	MessageDialog dialog = null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_register);	
		initViews();
	}
	
	private void initViews() {
		
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.optionView);
		
		GameHelper.scaleViewGroup(viewGroup);
		

		// Kept so hideKeyboard can close the soft keyboard from the touch, click and validation
		// paths.
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		loadingView=(LoadingView)findViewById(R.id.ll_setting_activity_loading_view);
		
		confirmEdit=(EditText)findViewById(R.id.setting_register_et_confirm);
		confirmEdit.setOnTouchListener(new RegisterTouchListener(this));

		
		passwordEdit=(EditText)findViewById(R.id.setting_register_et_password);
		passwordEdit.setOnTouchListener(new RegisterTouchListenerAlt(this));


		
		registerButton=(Button)findViewById(R.id.btn_setting_register_confirm);


		agreeCheckBox=(CheckBox)findViewById(R.id.setting_register_cb_agree);

		agreeCheckBox.setOnCheckedChangeListener(new RegisterCheckChangeListener(this));

		idEdit = (EditText)findViewById(R.id.setting_register_et_id);
		
	}
	
	
	public void onBack(View v) {
		switch (v.getId()) {
		case R.id.optionBackButton:
			finish();
			break;
		}
	}

	public void onClickRegisterBTN(View v) {
		
		// The keyboard is closed before validation so any toast or dialog is not hidden behind it.
		hideKeyboard();
		switch (v.getId()) {
		case R.id.btn_setting_register_confirm:
				// The dialog field is replaced on every show. dismissDialog and submitRegistration
				// dismiss whichever dialog was assigned last.
				if (validateInput()) {
					dialog = null;
					dialog = MessageDialog.createDialog()
							.showSmallWithButtons()
							.setMessage(getString(R.string.com_rentevo_galaxyempire_full_google_text_register_message))
							.setPositiveListener(new RegisterEventClickListener(this))
							.setNegativeListener(new RegisterFirstButtonListener(this));
					dialog.show();
				}
			break;
		}
	}
	
	
	public void dismissDialog() {
		// Dismisses only the dialog currently held in the field; calling it before any dialog has
		// been shown would dereference null.
		dialog.dismiss();
	}

	public void onViewTerms(View v) {
		// Request code 10 is not checked in onActivityResult; only the result code matters there.
		startActivityForResult(new Intent(RegisterActivity.this,RegisterTermsActivity.class), 10);	
	}
	
	/**
	 * Checks run in a fixed order: any space in either password field shows a format toast;
	 * otherwise all three fields must be non-empty, else a missing id or password dialog appears;
	 * finally the two password fields must be equal. Only that last passing case returns true. For
	 * example, id "a" with passwords "ab" and "ab" returns true, while id "" returns false with
	 * the missing-field dialog.
	 */
	private boolean validateInput() {
		boolean flag=false;
		String ID=idEdit.getText().toString();
		String password=confirmEdit.getText().toString();
		String confirm=passwordEdit.getText().toString();
		
		if(password.contains(" ")||confirm.contains(" ")){
			Toast toast;
			toast=Toast.makeText(this, getString(R.string.com_rentevo_galaxyempire_full_google_text_register_wrong_format_2lines), Toast.LENGTH_SHORT);
			toast.setMargin(0, -20);
			toast.show();
		} else if(ID.length() > 0 && password.length() > 0 && confirm.length() > 0){
			
			if (!password.equals(confirm)) {
				dialog = null;
				dialog = MessageDialog.createDialog()
						.showSmallLayout()
						.setMessage(getString(R.string.com_rentevo_galaxyempire_full_google_text_register_fail_password));
				
				dialog.setConfirmListener(new RegisterThirdButtonListener(this));
				dialog.show();
			} else {
				flag=true;
			}
		}else{
			dialog = null;
			dialog = MessageDialog.createDialog()
					.showSmallLayout()
					.setMessage(getString(R.string.com_rentevo_galaxyempire_full_google_text_register_fail_no_idpw));
			
			dialog.setConfirmListener(new RegisterSecondButtonListener(this));
			dialog.show();
		}
		
		return flag;
	}
	
	

	
	final void submitRegistration() {
		// The confirmation dialog is dismissed first, because the branches below may assign a new
		// dialog to the same field.
		dialog.dismiss();	
		registerButton.setVisibility(View.GONE);
		loadingView.show();
		
		String ID=idEdit.getText().toString();
		String password=confirmEdit.getText().toString();
		String confirm=passwordEdit.getText().toString();
		
		// The fields are read and checked again here, since they can change between the
		// confirmation dialog and this call.
		if(password.contains(" ")||confirm.contains(" ")){
			Toast toast;
			toast=Toast.makeText(this, getString(R.string.com_rentevo_galaxyempire_full_google_text_register_wrong_format_2lines), Toast.LENGTH_SHORT);
			toast.setMargin(0, -20);
			toast.show();
		} else if(ID.length() > 0 && password.length() > 0 && confirm.length() > 0){
			
			
				// The account username from the game context is sent alongside the new id and both
				// passwords.
				String mail = BuildingEffects.getInstance().getGameContext().getUsername();				
				RequestManager.getInstance().sendRegister(ID,mail,password,confirm,RegisterActivity.this);
		}

		else{
			dialog = null;
			dialog = MessageDialog.createDialog()
					.showSmallLayout()
					.setMessage(getString(R.string.com_rentevo_galaxyempire_full_google_text_register_fail_no_idpw));
			
			dialog.setConfirmListener(new RegisterFourthButtonListener(this));
		}
	}
	
	@Override
	public void onStart2() {
		// Finishes the activity returned by MainSettingActivity.getInstance() as well as this one.
		MainSettingActivity.getInstance().finish();
		finish();	
	}
	
	@Override
	public void onIndex(int index) {
		loadingView.hide();
		registerButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The register button is enabled exactly when the agreement box is checked.
	 */
	final void updateButtonState() {
		if(agreeCheckBox.isChecked() == true)
		{
			registerButton.setEnabled(true);
		}
		else
		{
			registerButton.setEnabled(false);
		}
	}
	
	
	
	/**
	 * Touches with y below 40 scaled units return false and leave the keyboard open; any lower
	 * touch hides the keyboard and returns true.
	 */
	boolean shouldHideKeyboard(float y) {
		if(y < GameHelper.scaleValue(40)) {
			return false;
		}
		
		hideKeyboard();
		
		return true;
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes come from RegisterTermsActivity: 2 means agreed and checks the box, 1 means
		// declined and unchecks it. Any other code, such as the default cancel result after a back
		// press, leaves the box as it was.
		switch (resultCode) {
		case 1 :
			agreeCheckBox.setChecked(false);
			break;

		case 2 :
			agreeCheckBox.setChecked(true);
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard();
		
		return super.onTouchEvent(event);
	}
	
	private void hideKeyboard() {
		// The decor view token is used so the keyboard closes whichever field has focus;
		// HIDE_NOT_ALWAYS leaves it open if the user opened it explicitly.
		inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
