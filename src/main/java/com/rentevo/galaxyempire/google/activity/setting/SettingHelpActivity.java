package com.rentevo.galaxyempire.google.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

/**
 * Help menu screen that scales its layout and routes button clicks to other screens: the FAQ
 * screen, or a support mail screen picked by store channel. The four listed channels go to
 * SettingRentevoMailActivity and every other channel to SettingOtherMailActivity.
 */
public class SettingHelpActivity extends GEActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);	
		
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.optionView);
		
		// Scaling is applied to the root view group once, right after the layout is inflated, so
		// every child is sized before the screen is shown.
		GameHelper.scaleViewGroup(viewGroup);

	}
	
	/**
	 * Only the back button id is handled; clicks from any other view are ignored.
	 */
	public void topButtonOnClick(View v){
		switch(v.getId()){
			case R.id.faqBackButton :
				finish();
				break;
		}
	}
	
	public void onClickHelpBTNs(View v) {
		switch (v.getId()) {
		case R.id.help_btn_faq:
			openFaq();
			break;

		case R.id.help_btn_question:
			// The four listed channels open SettingRentevoMailActivity. All others open
			// SettingOtherMailActivity.
			if ((GameConfig.platform == StoreChannel.Rentevo_GooglePlay)
					|| (GameConfig.platform == StoreChannel.Rentevo_SKT)
					|| (GameConfig.platform == StoreChannel.Rentevo_LGT)
					|| (GameConfig.platform == StoreChannel.Rentevo_KT)
					) {
				openRentevoMail();
			} else {
				openOtherMail();
			}
			

			break;
		}
	}

	private void openRentevoMail() {
		startActivity(new Intent(SettingHelpActivity.this, SettingRentevoMailActivity.class));

	}
	
	private void openOtherMail() {
		startActivity(new Intent(this,SettingOtherMailActivity.class));
	}
	
	private void openFaq() {
			// Opens FaqActivity on top of this screen, which stays in the back stack.
			startActivity(new Intent(SettingHelpActivity.this, FaqActivity.class));
	}

}
