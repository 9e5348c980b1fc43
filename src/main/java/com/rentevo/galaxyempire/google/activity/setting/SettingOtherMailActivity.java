/*
 * Support screen for channels outside the four main ones: it shows the app version and the
 * device's Android id as a support code, and an underlined link that starts an email to support.
 * The email body is built from the current account's server and username when available, plus
 * device details. Unlike the other setting screens it extends plain Activity rather than
 * GEActivity.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class SettingOtherMailActivity extends Activity {
	private TextView versionLabel;
	private TextView csCodeView;
	private TextView supportLink;

	@Override
	public void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_other_mail);	
		
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.optionView);
		
		GameHelper.scaleViewGroup(viewGroup);
		
		
	
		initViews();
		
		showVersionInfo();
	}

	private void initViews() {
		versionLabel = (TextView)findViewById(R.id.rentevo_mail_view_version_text);
		
		csCodeView = (TextView)findViewById(R.id.rentevo_mail_view_cs_code_text);
		
		supportLink = (TextView)findViewById(R.id.other_mail_support_link);
		// setFlags replaces all paint flags with only the underline flag, so the text looks like a
		// link.
		supportLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		supportLink.setOnClickListener(new OtherMailClickListener(this));
		
	}
	
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.faqBackButton :
				finish();
				break;
		}
	}

	private void showVersionInfo() {
		// Both values are appended with a leading space to the label text already in the layout,
		// so calling this twice would duplicate them.
		String csCode = " "+GameHelper.getAndroidId();
		String versionText = " V"+"1.0.6";
		versionLabel.append(versionText);
		csCodeView.append(csCode);
	}
	
	final void sendSupportMail() {
		Intent email = new Intent(Intent.ACTION_SEND);

		// ACTION_SEND with a chooser lets the user pick any app that accepts this send intent.
		email.setType("plain/text");
		String[] tos={"support@developer.example"};
		// The "%s" format returns the resource string unchanged.
		String mailTitle=String.format("%s", getResources().getString(R.string.com_rentevo_galaxyempire_full_google_support_title));
		String content = buildMailBody();

		email.putExtra(Intent.EXTRA_EMAIL, tos);
		email.putExtra(Intent.EXTRA_SUBJECT, mailTitle);
		email.putExtra(Intent.EXTRA_TEXT, content);
		startActivity(Intent.createChooser(email,getResources().getString(R.string.com_rentevo_galaxyempire_full_google_support_select_email)));
	}
	
	/**
	 * Server and username lines are added only when the game context exists and both values are
	 * non-null; the device block is always added. Version and SDK share one line, for example
	 * "Version:1.0.6  SDK:19" followed by a newline, then the support code and phone model each on
	 * their own line, ending with a dashed separator.
	 */
	private String buildMailBody() {
		StringBuilder stringBuilder = new StringBuilder();
		Account account = BuildingEffects.getInstance().getGameContext();
		if (account != null) {
			String serverName = account.getServer().getServerName();
			String userName = BuildingEffects.getInstance().getGameContext().getUsername();
			if (serverName != null && userName != null) {
				stringBuilder.append(String.format("%s:%s \n", getResources().getString(R.string.com_rentevo_galaxyempire_full_common_my_server), serverName));
				stringBuilder.append(String.format("%s:%s \n", getResources().getString(R.string.com_rentevo_galaxyempire_full_common_my_username), userName));
			}
		}
		
		stringBuilder.append(String.format("Version:%s  ","1.0.6"));
		stringBuilder.append(String.format("SDK:%s\n", GameConfig.sdkInt));
		stringBuilder.append(String.format("CS CODE:%s \n",GameHelper.getAndroidId()));
		stringBuilder.append(String.format("model:%s \n", GameConfig.phoneModel));
		stringBuilder.append("-----------------------------\n");
		
		return stringBuilder.toString();
	}
}
