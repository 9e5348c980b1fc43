/*
 * The settings hub screen. onCreate binds the buttons and hides feedback unless the language
 * string is "cn". It then shows either register or my-account depending on account level, and
 * shows the username in yellow. Button taps start the sub-settings activities. Logout sends a
 * logout request, exits the planet screen and opens the login activity chosen by store channel.
 * The static instance is set at the end of onCreate for getInstance.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.MainLoginActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainLoginActivity;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class MainSettingActivity extends GEActivity {
	private Button registerButton;
	private Button optionButton;
	private Button helpButton;
	private Button myAccountButton;
	private Button logoutButton;
	private Button feedbackButton;
	private AnimationDrawable registerAnimation;
	private TextView accountName = null;

	private static MainSettingActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_setting_panel);

		registerButton = (Button) findViewById(R.id.main_settings_register_btn);
		optionButton = (Button) findViewById(R.id.main_settings_option_btn);
		helpButton = (Button) findViewById(R.id.main_settings_help_btn);
		myAccountButton = (Button) findViewById(R.id.main_settings_my_account_btn);
		logoutButton = (Button) findViewById(R.id.main_settings_logout_btn);
		feedbackButton = (Button) findViewById(R.id.main_settings_feedback_btn);
		
		// The language comes from GameHelper.activity, not from this activity, and only the exact
		// value "cn" keeps feedback visible.
		if(!GameHelper.activity.getString(R.string.language).equals("cn")) {
			feedbackButton.setVisibility(View.GONE);
		}

		// Both calls use only views already found above.
		updateRegisterButton();
		initViews();

		// Set after all setup, so getInstance returns null until the first onCreate finishes.
		// After that it returns the latest instance, and nothing here clears it.
		instance = this;
	}

	private void initViews() {

		ViewGroup topPanel = (ViewGroup) findViewById(R.id.top_panel);
		GameHelper.scaleViewGroup(topPanel);

		// Display account name
		accountName = (TextView) findViewById(R.id.main_settings_account_name_text);
		String name = BuildingEffects.getInstance().getGameContext()
				.getUsername();
		accountName.setText(name);
		// Opaque yellow overrides any color set in the layout.
		accountName.setTextColor(Color.YELLOW);

	}

	public void topButtonOnClick(View target) {
		switch (target.getId()) {
		// As the last case, it needs no break.
		case R.id.top_back_btn:
			finish();
		}
	}

	public void onClickSettingsBTNs(View target) {
		switch (target.getId()) {

		case R.id.main_settings_register_btn: {
			// The blinking animation exists only if the highlight flag was set when the screen
			// opened. It is stopped and the normal background restored before leaving.
			if (registerAnimation != null) {
				registerAnimation.stop();
				registerButton
						.setBackgroundResource(R.drawable.btn_popup_normal_bg);
			}
			Intent it = new Intent(this, RegisterActivity.class);
			startActivity(it);
		}
			break;
		case R.id.main_settings_option_btn: {
			Intent it = new Intent(this, OptionSwitchActivity.class);
			startActivity(it);
		}
			break;
		case R.id.main_settings_help_btn: {
			Intent it = new Intent(this, SettingHelpActivity.class);
			startActivity(it);
		}
			break;
		case R.id.main_settings_my_account_btn: {
			Intent it = new Intent(this, SettingMyAccountActivity.class);
			startActivity(it);
		}
			break;
		case R.id.main_settings_logout_btn: {
			// Order: the logout request, then exiting the planet screen, then starting login, then
			// finishing this screen.
			RequestManager.getInstance().sendLogout();
			PlanetActivity.instance.exitGame();
			Intent it = null;
			// The four listed store channels use GvMainLoginActivity; every other channel uses
			// MainLoginActivity.
			if (GameConfig.platform == StoreChannel.Rentevo_GooglePlay
					|| GameConfig.platform == StoreChannel.Rentevo_SKT
					|| GameConfig.platform == StoreChannel.Rentevo_LGT
					|| GameConfig.platform == StoreChannel.Rentevo_KT) {
				it = new Intent(this, GvMainLoginActivity.class);
				// The pending flag is cleared here, so the shownews extra is added at most once
				// until something sets the flag again.
				if (GameHelper.newsEnabled && GameHelper.newsPending) {
					GameHelper.newsPending = false;
					it.putExtra("shownews", true);
				}
			} else {
				it = new Intent(this, MainLoginActivity.class);
			}

			startActivity(it);
			finish();
		}
			break;
		case R.id.main_settings_feedback_btn: {
			openFeedback();
		}
			break;
		default:
			break;
		}
	}

	private void updateRegisterButton() {

		// Account level 0 shows the register button; any other value shows the my-account button.
		if (BuildingEffects.getInstance().getGameContext().getAccountLevel() != 0) {
			registerButton.setVisibility(View.GONE);
			myAccountButton.setVisibility(View.VISIBLE);
		} else {
			registerButton.setVisibility(View.VISIBLE);
			myAccountButton.setVisibility(View.GONE);

			// The highlight flag is a one-shot: it is cleared on first display, so only one
			// opening of the screen blinks.
			if (GameSettings.settingsHighlighted) {
				GameSettings.settingsHighlighted = false;
				registerButton
						.setBackgroundResource(R.anim.setting_login_btn_anim);
				registerAnimation = (AnimationDrawable) registerButton
						.getBackground();
				// start does nothing on an animation that is already running, so stopping first
				// makes it restart from its first frame.
				registerAnimation.stop();
				registerAnimation.start();
			}
		}
	}

	public static MainSettingActivity getInstance() {
		return instance;
	}
	
	private void openFeedback() {
		// Does nothing when GameHelper.activity is null. The username is passed as the account id.
		if(GameHelper.activity != null) {
			String accountId = BuildingEffects.getInstance().getGameContext().getUsername();
			String serverName = BuildingEffects.getInstance().getServer().getServerName();
			// The callback carrying the account and server names is handed to a_2.a before the
			// game activity is passed.
			com.umeng.fb.a_2.a(new FeedbackContextCallback(this, accountId, serverName));
			com.umeng.fb.a_2.a(GameHelper.activity);
		}
	}
}
