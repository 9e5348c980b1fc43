/*
 * Shows a loading screen and then hands off to a login activity. Each onResume picks the target,
 * starts it and finishes this screen. Auto relogin is used when it is enabled and a last account
 * exists; otherwise createLoginIntent chooses a login activity based on the configured platform.
 * The back key is ignored while this screen is up.
 */
package com.rentevo.galaxyempire.google.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.AutoReloginActivity;
import com.rentevo.galaxyempire.google.activity.login.MainLoginActivity;
import com.rentevo.galaxyempire.google.platform.dena.LoginRalnevanActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainLoginActivity;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class Tap4FunLogoActivity extends GEActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_loading);
	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Runs on resume rather than create; gotoLogin finishes this activity right after starting
		// the next one.
		gotoLogin();
	}
	
	/**
	 * Left empty so the back key cannot leave this screen.
	 */
	@Override
	public void onBackPressed()
	{
		
	}
	
	/**
	 * start login
	 */
	private void gotoLogin()
	{
		Log.d("Debug", " T4F login activity gotoLogin");

		Intent loginIntent = null;
			
		// Both conditions are needed for AutoReloginActivity: auto login must be enabled and a
		// last account must exist. Every other path goes through createLoginIntent.
		if (GameHelper.autoLoginEnabled)
		{
			if(GameHelper.getLastAccount() != null)
			{
				// Marks a relogin; createLoginIntent sets this flag back to false on the other
				// paths.
				GameHelper.isRelogin = true;
				loginIntent =  new Intent(Tap4FunLogoActivity.this, AutoReloginActivity.class);
			}
			else
			{
				loginIntent = createLoginIntent();
			}
		}			
		else 
		{
			loginIntent = createLoginIntent();
		}
		
		startActivity(loginIntent);
		finish();
	}
	
	public Intent createLoginIntent()
	{
		
		Intent loginIntent = new Intent(Tap4FunLogoActivity.this, MainLoginActivity.class);
		// Reset before the platform choice, so every path through this method leaves the flag
		// false.
		GameHelper.isRelogin = false;
		
		// Platforms not listed keep MainLoginActivity. The Rentevo variants also pass "shownews"
		// as true.
		switch (GameConfig.platform) {
			case DeNA: {
				loginIntent = new Intent(Tap4FunLogoActivity.this, LoginRalnevanActivity.class);
				break;
			}
			
			// Rentevo platforms
			case Rentevo_GooglePlay:
			case Rentevo_SKT:
			case Rentevo_KT:
			case Rentevo_LGT:
				loginIntent = new Intent(Tap4FunLogoActivity.this, GvMainLoginActivity.class);				
				loginIntent.putExtra("shownews", true);
				break;
			
		}
		
		return loginIntent;		
	}
	
	@Override
	protected void onDestroy()
	{
		// Hides the window before the normal destroy sequence runs.
		this.setVisible(false);
		super.onDestroy();
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
}
