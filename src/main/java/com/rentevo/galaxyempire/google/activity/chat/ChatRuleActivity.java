/*
 * Shows the chat rules layout, scales its top menu bar, and finishes when a view with the id
 * back_btn is passed to topButtonOnClick.
 */
package com.rentevo.galaxyempire.google.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class ChatRuleActivity extends GEActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_rule);	
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.top_menu_1btn));
	}
	
	public void topButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;		
		}
	}
}
