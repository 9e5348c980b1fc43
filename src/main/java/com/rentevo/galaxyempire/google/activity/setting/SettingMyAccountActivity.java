package com.rentevo.galaxyempire.google.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

/**
 * Read-only account screen that shows the current server name and username from the game context
 * and offers a button to open the password change screen. The email binding button is hidden when
 * the views are set up.
 */
public class SettingMyAccountActivity extends GEActivity{
	private TextView accountIdView = null;
	private TextView accountEmailView = null;
	private View bindMailView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);	
		initViews();
	}

	private void initViews() {
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.optionView);		
		GameHelper.scaleViewGroup(viewGroup);		
		this.accountIdView = (TextView)findViewById(R.id.my_account_account_text);
		// The view named for the account id is filled with the server name, not an account number.
		String tmpText = BuildingEffects.getInstance().getGameContext().getServer().getServerName();
		accountIdView.setText(tmpText);
		this.accountEmailView = (TextView)findViewById(R.id.my_account_email);
		tmpText = BuildingEffects.getInstance().getGameContext().getUsername();
	
		accountEmailView.setText(tmpText);
		this.bindMailView = findViewById(R.id.btn_my_account_binding_email);

		// Hidden at startup, so the binding branch in onManageAccount runs only if this view is
		// made visible.
		bindMailView.setVisibility(View.GONE);
	}
	
	public void onBack(View v) {
		switch (v.getId()) {
		case R.id.optionBackButton:
			finish();
			break;
		}
	}
	
	/**
	 * Each button opens its screen on top of this one; other view ids do nothing.
	 */
	public void onManageAccount(View v) { 
		switch (v.getId()) {
		case R.id.btn_my_account_binding_email:
			startActivity(new Intent(SettingMyAccountActivity.this, BindingMailActivity.class));
			break;
		case R.id.btn_my_account_modify_pw:
			startActivity(new Intent(SettingMyAccountActivity.this, ChangePasswordActivity.class));
			break;
		}
	}
	
}
