/*
 * Shows the main login menu. It warns when no network is connected, preloads the menu sound,
 * scales and binds the layout, and plays intro animations on the title, buttons and mascot. A
 * guide or account press stores the next activity in nextIntent, disables the buttons and plays
 * the outro animations; the guide button's exit animation carries MainLoginExitAnimationListener.
 * The navigating flag set by that press keeps onPause and onDestroy from pausing or releasing
 * sound. The background animation and menu music follow window focus, and back asks for exit
 * confirmation.
 */
package com.rentevo.galaxyempire.google.activity.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.cocos2d.sound.SoundEngine;

public class MainLoginActivity extends GEActivity
{
	private TextView 	versionLabel;
	
	ImageView titleImage = null;
	
	private ImageView  	backgroundImage = null;
	Animation 			titleInAnim  	= null;
	Animation 			titleOutAnim 	= null;
	
	private ImageView  	mascotImage = null;
	
	private Animation 	mascotInAnim  = null;
	private Button	 	guideButton   = null;
	private Button	 	accountButton = null;
	
	private Animation 	guideButtonInAnim= null;
	private Animation 	accountButtonInAnim=null;
	private Animation	mascotOutAnim = null;
	private Animation 	guideButtonOutAnim = null;
	private Animation 	accountButtonOutAnim = null;
	private Animation	extraButtonInAnim  = null;
	private Animation	extraButtonOutAnim = null;
	
	private AnimationDrawable backgroundAnim;

	/**
	 * Null until a guide or account press sets it in onGEBTNCLick.
	 */
	Intent nextIntent=null;

	/**
	 * Set by any menu press and never cleared here; while it is false, pause and destroy stop the
	 * sound.
	 */
	private boolean navigating = false;
	private ImageView 	localeBadge;
	private TextView 	hintLabel;
	private TextView    noticeLabel;
	private Spinner 	serverSpinner;
	private Spinner 	languageSpinner;
	
	private SoundEngine soundEngine = null;
	
	Button extraButton = null;
	
	@Override
	public void onCreate(Bundle data)
	{
		super.onCreate(data);
		Log.d("Debug", "MainLoginActivity on create");
		
		ConnectivityManager connectivityManager = (ConnectivityManager)
				getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		boolean isNetworkAvail = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		
		// A missing or disconnected network only shows a dialog; setup continues either way.
		if (!isNetworkAvail) 
		{				 
			MessageDialog messageDialog = MessageDialog.createDialog().showLargeLayout();
			messageDialog.setMessage(getString(R.string.internet_connection_advice));
			messageDialog.setTitle(getString(R.string.failed_connect_network));
			messageDialog.show();
		}
		  
		// Shared engine from BuildingEffects; the choice effect is preloaded here and again in
		// every onResume.
		soundEngine = BuildingEffects.getInstance().getSoundEngine();
		soundEngine.preloadEffect(this,  R.raw.choice);
		
		setContentView(R.layout.main);
		
		initViews();
		startIntroAnimations();
	}
	
	private void initViews()
	{
		GameHelper.measureScreen(this);
		GameHelper.scaleViewGroup((ViewGroup)this.findViewById(R.id.main_view));
		
		GameDataStore.getInstance().openDatabase();

		// Animations must be loaded before startIntroAnimations, which onCreate calls right after
		// initViews.
		loadAnimations();
		
		backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
		// The background drawable is cast to AnimationDrawable; onWindowFocusChanged starts and
		// stops it.
		backgroundAnim = ((AnimationDrawable)backgroundImage.getBackground());
		
		titleImage = (ImageView) findViewById(R.id.logoImage);
		
		mascotImage = (ImageView) findViewById(R.id.mascotImage);

		guideButton = (Button) findViewById(R.id.guideButtonDLC);
		accountButton = (Button) findViewById(R.id.accountButton);
		guideButton.setOnClickListener(new MainLoginGeClickListener(this));
		accountButton.setOnClickListener(new MainLoginGeAltClickListener(this));

		versionLabel = (TextView) findViewById(R.id.versionLabel);
		versionLabel.setText("v1.0.6");
		versionLabel.setOnClickListener(new MainLoginMailClickListener(this));
		
		serverSpinner 	 = (Spinner)findViewById(R.id.server_spinner);
		languageSpinner  = (Spinner)findViewById(R.id.lang_spinner);
		hintLabel 	 	 = (TextView)findViewById(R.id.transfer_hint);
		noticeLabel 	 = (TextView)findViewById(R.id.server_msg);
		
		// The badge is shown and made clickable only when the server language is "en"; otherwise
		// localeBadge stays null.
		if(GameHelper.activity.getString(R.string.server_language).equals("en"))
		{
			localeBadge = (ImageView)findViewById(R.id.locale_badge);
			localeBadge.setVisibility(View.VISIBLE);
			localeBadge.setOnClickListener(new MainLoginActionClickListener(this));
		}
		
		// The transfer hint, the server message and both spinners start hidden.
		hintLabel.setVisibility(View.GONE);
		noticeLabel.setVisibility(View.GONE);
		serverSpinner.setVisibility(View.GONE);
		languageSpinner.setVisibility(View.GONE);
		
		extraButton = (Button) findViewById(R.id.extraButton);
	}
	
	/**
	 * load animations
	 */
	private void loadAnimations()
	{
		guideButtonOutAnim = AnimationUtils.loadAnimation(this, R.anim.button_out);
		guideButtonOutAnim.setAnimationListener(new MainLoginExitAnimationListener(this));
		
		extraButtonOutAnim = AnimationUtils.loadAnimation(this, R.anim.extrabutton_out);
		extraButtonInAnim = AnimationUtils.loadAnimation(this, R.anim.extrabutton_in);
		accountButtonOutAnim = AnimationUtils.loadAnimation(this, R.anim.accountbutton_out);
		
		mascotInAnim = AnimationUtils.loadAnimation(this, R.anim.mascot_in);
		
		guideButtonInAnim = AnimationUtils.loadAnimation(this, R.anim.button_in);
		accountButtonInAnim = AnimationUtils.loadAnimation(this, R.anim.accountbutton_in);
		
		mascotOutAnim = AnimationUtils.loadAnimation(this, R.anim.mascot_out);
		
		titleInAnim = AnimationUtils.loadAnimation(this, R.anim.title_in); 
		titleOutAnim= AnimationUtils.loadAnimation(this, R.anim.title_out); 

		// Only the title's in and out animations and the guide button's exit animation get
		// listeners.
		titleInAnim.setAnimationListener(new MainLoginSlideListener(this));
		titleOutAnim.setAnimationListener(new MainLoginFadeListener(this));
	}
	
	public void startIntroAnimations()
	{
		titleImage.startAnimation(titleInAnim);
		guideButton.startAnimation(guideButtonInAnim);
		accountButton.startAnimation(accountButtonInAnim);
		extraButton.startAnimation(extraButtonInAnim);
		mascotImage.startAnimation(mascotInAnim);

		// Buttons are enabled again whenever the intro plays, which undoes disableButtons.
		guideButton.setEnabled(true);
		accountButton.setEnabled(true);
		
		// The choice effect plays only while sound is on.
		if(soundEngine.isSoundOn()) 
			soundEngine.playEffect(this, R.raw.choice);
	}
	
	/**
	 * Dis-/appear animations
	 */
	private void startOutroAnimations()
	{		
		// The title is not animated out here; only the buttons and mascot are.
		guideButton.startAnimation(guideButtonOutAnim);
		accountButton.startAnimation(accountButtonOutAnim);
		
		extraButton.startAnimation(extraButtonOutAnim);

		mascotImage.startAnimation(mascotOutAnim);
	}

	public void onGEBTNCLick(View v)
	{
		navigating = true;
		// Any other view id leaves nextIntent as it was, but the buttons are still disabled and
		// the outro still plays.
		switch (v.getId()) 
		{
		case R.id.guideButtonDLC: {
			nextIntent = new Intent(this, LoginGuidActivity.class);
		}
			break;
		case R.id.accountButton: {
			nextIntent = new Intent(this, LoginAccountActivity.class);
		}
			break;
		}
		
		disableButtons();
		
		startOutroAnimations();

	}

	public void disableButtons() {
		extraButton.setEnabled(false);
		guideButton.setEnabled(false);
		accountButton.setEnabled(false);
	}

	@Override
	public void onResume() 
	{
		soundEngine.preloadEffect(this, R.raw.choice);
		
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		if(hasFocus) 
		{
			// Background frames run only while the window has focus.
			backgroundAnim.start();
			
			if(soundEngine == null) 
				soundEngine = BuildingEffects.getInstance().getSoundEngine();
			
			// Menu music starts only while the game data store is not yet loaded and music is on.
			if(!GameDataStore.getInstance().isLoaded() && soundEngine.isMusicOn()) 
				soundEngine.playSound(this, R.raw.mainmusic, true);
		}
		else 
			backgroundAnim.stop();
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onPause() 
	{
		// After a menu press the sound is not paused.
		if(!navigating && soundEngine != null) 
			soundEngine.pauseSound();
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		// Effects and sounds are released only when the activity ends without a menu press.
		if(!navigating && soundEngine != null) 
		{
			soundEngine.releaseAllEffects();
			soundEngine.releaseAllSounds();
		}
		
		// Pending events in BuildingEffects are cleared on every destroy.
		BuildingEffects.getInstance().setPendingEvents((ArrayList) null);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() 
	{
		// The positive choice goes to MainLoginExitDialogListener and the negative one to
		// MainLoginDismissDialogListener, each given this dialog.
		MessageDialog messageDialog = MessageDialog.createDialog().showSmallWithButtons();
		messageDialog.setMessage(getString(R.string.exit_information)).
			setPositiveListener(new MainLoginExitDialogListener(this, messageDialog)).
			setNegativeListener(new MainLoginDismissDialogListener(this, messageDialog)).show();
	}
	
	 /**
     * Opens the Privacy Policy page.
     */
	final void openPrivacyPolicy() 
    {
		Uri uriUrl = Uri.parse("http://publisher.example/news.php?m=policy");
		// If no app can open the page, the exception is caught and nothing happens.
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
		}
		catch (ActivityNotFoundException e)
		{
		}
    }
}
