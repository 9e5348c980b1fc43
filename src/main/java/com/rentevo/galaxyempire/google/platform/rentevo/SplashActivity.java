/*
 * Splash screen. onCreate loads the layout, finds the views and then scales the root. Each
 * onResume either plays the splash sound and calls login by name after 3000 ms, or calls login at
 * once when skipSplash is set. login only starts a fade-out whose listener continues the flow, and
 * the shared sound engine is paused in onPause and released in onDestroy.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import org.cocos2d.sound.SoundEngine;

public class SplashActivity extends GEActivity {

	SoundEngine soundEngine = null;
	View rootView = null;
	View koreanView = null;
	
	private Animation fadeAnimation = null;
	
	boolean skipSplash = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Log.d("SplashActivity", "oncreate");
		
		if(GameConfig.platform == StoreChannel.Rentevo_GooglePlay) {
			
			setContentView(R.layout.splash_layout);
		} else {
			
			setContentView(R.layout.splash_layout);
		}
		
		// Must come before scaling, because initViews is what assigns rootView.
		initViews();

		GameHelper.updateScreenScale();
		GameHelper.scaleViewGroup((ViewGroup)rootView);
	}

	public void initViews() {
		
		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
		fadeAnimation.setAnimationListener(new SplashAnimationListener(this));
		
		soundEngine = BuildingEffects.getInstance().getSoundEngine();
		
		rootView = findViewById(R.id.layout_root);
		
		koreanView = findViewById(R.id.ui_splash_korea_text);
		
		// The Korean notice stays hidden unless the LOCALE string resource equals "kor".
		if(GameHelper.activity.getString(R.string.LOCALE).equals("kor")) {
			koreanView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		if(soundEngine == null) {
			// Fetched again here in case it was still null when initViews ran.
			soundEngine = BuildingEffects.getInstance().getSoundEngine();
		}
		
		Thread soundThread = new SplashSoundThread(this);
		
		if(!skipSplash) {
			soundThread.start();
			// login is named by string with no arguments, so renaming it or giving it parameters
			// means this call must change too.
			MethodInvoker.invokeOnUiThreadDelayed(this, "login", 3000L, new Object[0]);
		} else {
			// With skipSplash set, the sound thread is created but never started and the fade
			// begins at once.
			login();
		}
	}

	/**
	 * Only starts the fade; the listener set in initViews handles what follows.
	 */
	public void login() {
		
		rootView.startAnimation(fadeAnimation);
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		if(soundEngine != null)
			soundEngine.pauseSound();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Releases every sound of the shared engine, not just the splash sound.
		if(soundEngine != null)
			soundEngine.releaseAllSounds();
	}
}
