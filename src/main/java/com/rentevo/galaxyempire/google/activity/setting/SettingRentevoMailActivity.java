/*
 * Support screen for the four main store channels: it shows the app version and Android id as a
 * support code, and offers an underlined homepage link. The link and its note stay visible only
 * when the language resource equals "kor"; otherwise both are hidden. Clicking the link opens the
 * homepage in any app that can view it.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class SettingRentevoMailActivity extends GEActivity {
	private TextView versionLabel;
	private TextView csCodeLabel;
	private TextView regionNoteView;
	private TextView linkTextView;
	
	@Override
	public void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_rentevo_mail);	

		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.optionView);
		
		GameHelper.scaleViewGroup(viewGroup);
		
		versionLabel=(TextView)findViewById(R.id.rentevo_mail_view_version_text);
		
		csCodeLabel=(TextView)findViewById(R.id.rentevo_mail_view_cs_code_text);
		
		regionNoteView=(TextView)findViewById(R.id.rentevo_mail_view_see_homepage);		
		
		linkTextView=(TextView)findViewById(R.id.rentevo_mail_view_see_homepage_link);
		linkTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		// GameHelper.activity supplies the language string here, not this activity.
		if (!GameHelper.activity.getString(R.string.com_rentevo_galaxyempire_full_common_text_lang).equals("kor")) {
			linkTextView.setVisibility(View.GONE);
			regionNoteView.setVisibility(View.GONE);
		}
		
		// The listener is attached even when the link is hidden, so it only fires while visible.
		linkTextView.setOnClickListener(new RentevoMailClickListener(this));
		showVersionInfo();
	}
	
	final void openHomepage() {
		Uri uri=Uri.parse("http://homepage.example/");

		// If no app can handle the view intent, the exception is swallowed and the click does
		// nothing.
		try{
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		catch(ActivityNotFoundException e){

		}		
	}
	
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.faqBackButton :
				finish();
				break;
		}

	}
	
	private void showVersionInfo(){
		// The values are appended after the existing label text, each with a leading space.
		String csCode = " "+GameHelper.getAndroidId();
		String versionText = " V"+"1.0.6";
		versionLabel.append(versionText);
		csCodeLabel.append(csCode);

	}
	
}
