/*
 * Runs the login start screen. It warns when no network is connected, builds the scaled layout,
 * preloads the intro sound effects and then plays the entry animations. When started with the
 * "shownews" extra it enters news mode: it shows ad views and a news banner, schedules two delayed
 * news tasks and disables the login buttons. Pressing a login button stores the next Intent,
 * disables the buttons and plays the exit animations. launchingActivity keeps sounds from being
 * paused or released while the screen moves on.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.login.LoginAccountActivity;
import com.rentevo.galaxyempire.google.activity.login.LoginGuidActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.tuple.Triple;
import com.rentevo.lib.GvActivity;
import com.rentevo.lib.newsbanner.OverlayManager;
import com.rentevo.lib.news.NewsBanner;

import org.cocos2d.sound.SoundEngine;

public class GvMainLoginActivity extends GvActivity {
    ImageView logoView = null;

    private ImageView backgroundImage = null;
    Animation logoFadeIn = null;
    Animation secondaryAnim = null;

    private ImageView characterImage = null;
    private Animation characterAnim = null;

    Button guidButton = null;
    Button accountButton = null;
    private Animation guidButtonAnim = null;
    private Animation accountButtonAnim = null;

    private Animation characterExitAnim = null;
    private Animation guidButtonExitAnim = null;
    private Animation accountButtonExitAnim = null;
    
    private AnimationDrawable backgroundAnim = null;
    
    /**
     * Set by onGEBTNCLick; it stays at its earlier value when the clicked id is neither login
     * button.
     */
    Intent nextIntent = null;
    /**
     * True from a login button press until the next window focus gain; while it is true, onPause
     * keeps the music playing and onDestroy keeps effects and sounds loaded.
     */
    private boolean launchingActivity = false;

    private SoundEngine soundEngine = null;

    private Handler handler2 = null;
    private Runnable newsTaskShort = null;
    private Runnable newsTaskLong = null;
    
    boolean showNews;
    /**
     * True only when the screen was started with the news extra; in that mode the back key does
     * nothing.
     */
    boolean newsMode = false;
    TextView versionText;
    
    /* english only */
    private ImageView englishBadge;

    /**
     * The offline dialog is only a warning, and creation continues. handler2 and soundEngine must
     * be set before the news path and requestStartupCheck, which post to the handler and play
     * effects.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameHelper.activity = this;
        GameHelper.updateScreenScale();

        ConnectivityManager conn = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean networkAccessible = false;

        // The active network info is null when no network exists, so both checks are needed before
        // isConnected.
        NetworkInfo active = conn.getActiveNetworkInfo();

        if (active != null && active.isConnected()) {
            networkAccessible = true;
        }

        if (!networkAccessible) {
        	MessageDialog dialog= MessageDialog.createDialog().showLargeLayout();
			dialog.setMessage(getString(R.string.err_price_network));
			dialog.setTitle(R.string.text_network);
			dialog.show();
        }

        setContentView(R.layout.activity_main_back);
        
        initViews();
        
        myActivity = this;

        OverlayManager.getInstance().createRoot(myActivity);

        handler2 = new Handler();
        soundEngine = BuildingEffects.getInstance().getSoundEngine();
        
        soundEngine.preloadEffect(this, R.raw.main_intro_open);
        soundEngine.preloadEffect(this, R.raw.main_intro_menu);
        
        showNews = getIntent().getBooleanExtra("shownews", false);
        
        if(showNews){
        	newsMode = true;
        	OverlayManager.getInstance().attachTo((ViewGroup) findViewById(R.id.introLayout));
        	
        	// In news mode the login buttons are disabled from the start, because
        	// sendUnregistrationId is called here.
        	sendC2dmRegisterIntent();
        	sendUnregistrationId();
        }
        
        requestStartupCheck();
    }
    
    private void sendC2dmRegisterIntent() {
    	sendC2dmUnregisterIntent();
	}
    
    /* shows the news banners and schedules the delayed news tasks */
    private void sendC2dmUnregisterIntent() {
		// Each element of the Triple is cast to Integer, so a different element type fails here
		// with a ClassCastException.
		Triple items = PlatformConfig.getItemIdList();
		
		NewsBanner.showAdView(myActivity, ((Integer) items.third).intValue(), 2, 202);
		NewsBanner.showAdView(myActivity, ((Integer) items.second).intValue(), 1, -1);
		NewsBanner.showAdView(myActivity, ((Integer) items.first).intValue(), 1, -1);

		NewsBanner.init(myActivity, PlatformConfig.getProductPrefix(), "1.0.6", "1",
                this.describeScreen());
        NewsBanner.showNewsBanner(((Integer) items.third).intValue());

        newsTaskShort = new LoginNewsRunnable(this, items);
        newsTaskLong = new LoginNewsFollowupRunnable(this, items);

        // The two news tasks run 2500 ms and 5000 ms after creation; onDestroy removes both if
        // they are still pending.
        handler2.postDelayed(newsTaskShort, 2500);
        handler2.postDelayed(newsTaskLong, 2500*2);
	}



	/**
	 * Scales the layout before looking up views and opens the database. It loads the animations
	 * before requestStartupCheck can start them, hides all four share views and makes the version
	 * label clickable.
	 */
	private void initViews() {
    	GameHelper.measureScreen(this);
        GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.introLayout));
        
        GameDataStore.getInstance().openDatabase();
        initAnimations();
        
        backgroundImage = (ImageView)findViewById(R.id.mainBg);
        backgroundAnim = (AnimationDrawable) backgroundImage.getBackground();
    	logoView = (ImageView) findViewById(R.id.introLogo);
    	characterImage = (ImageView) findViewById(R.id.animateCharacter);
    	guidButton = (Button) findViewById(R.id.btnGuidance);
    	accountButton = (Button) findViewById(R.id.btnService);
    	
    	guidButton.setOnClickListener(new GuidButtonClickListener(this));
    	accountButton.setOnClickListener(new AccountButtonClickListener(this));

    		View fbBtn = findViewById(R.id.btnFacebook);
    		View smsBtn = findViewById(R.id.btnSms);
    		View shareText = findViewById(R.id.textShare);
    		View shareLayout = findViewById(R.id.layoutShare);
    		fbBtn.setVisibility(View.GONE);
    		smsBtn.setVisibility(View.GONE);
    		shareText.setVisibility(View.GONE);
    		shareLayout.setVisibility(View.GONE);
    		versionText = (TextView) findViewById(R.id.versionPrompt);
    		versionText.setText("v1.0.6");
    		versionText.setOnClickListener(new SettingMailClickListener(this));
    		
    		/* english only */
    		if(GameHelper.activity.getString(R.string.lang_code).equals("en")) {
    			englishBadge = (ImageView)findViewById(R.id.badgeEnglish);
    			englishBadge.setVisibility(View.VISIBLE);
    			englishBadge.setOnClickListener(new MainLoginClickListener(this));
    		}

    }

    /**
     * If no installed app can view the link, the exception is swallowed and nothing happens.
     */
    final void openPrivacyPolicy()
    {
    	String url = "http://us.publisher.example/news.php?m=policy";
    	Uri uri = Uri.parse(url);
    	
    	try
    	{
    		startActivity(new Intent(Intent.ACTION_VIEW, uri));
    	}
    	catch (ActivityNotFoundException anfe) {}
    }
    
    /**
     * Only the guidance exit and enter animations and the two logo animations get listeners; the
     * account and character animations have none.
     */
    private void initAnimations() {
        guidButtonExitAnim = AnimationUtils.loadAnimation(this, R.anim.guid_button_exit);

        guidButtonExitAnim.setAnimationListener(new LoginAnimationListener(this));
        	
        accountButtonExitAnim = AnimationUtils.loadAnimation(this, R.anim.account_button_exit);
         
        characterAnim = AnimationUtils.loadAnimation(this, R.anim.character_enter);
        guidButtonAnim = AnimationUtils.loadAnimation(this, R.anim.guid_button_enter);
        guidButtonAnim.setAnimationListener(new GuidEnterAnimListener(this));
        accountButtonAnim = AnimationUtils.loadAnimation(this, R.anim.account_button_enter);
        
        characterExitAnim = AnimationUtils.loadAnimation(this, R.anim.character_exit);
        
        logoFadeIn = AnimationUtils.loadAnimation(this, R.anim.logo_fade_in);
        secondaryAnim = AnimationUtils.loadAnimation(this, R.anim.logo_fade_in_secondary);
        logoFadeIn.setAnimationListener(new BlinkAnimationListener(this));
        secondaryAnim.setAnimationListener(new SecondaryAnimListener(this));
    }

    /**
     * Starts all four entry animations at once and plays the intro effect only when sound is on.
     */
    public void requestStartupCheck() {
    	logoView.startAnimation(logoFadeIn);
    	guidButton.startAnimation(guidButtonAnim);
    	accountButton.startAnimation(accountButtonAnim);
    	characterImage.startAnimation(characterAnim);
    	
    	if(soundEngine.isSoundOn())
    		soundEngine.playEffect(this, R.raw.main_intro_open);
    }

    private void startExitAnimations() {
        guidButton.startAnimation(guidButtonExitAnim);
        accountButton.startAnimation(accountButtonExitAnim);
        characterImage.startAnimation(characterExitAnim);
    }

    /**
     * Sets launchingActivity before anything else, so music survives the pause that follows. For
     * example, a press on btnService stores a LoginAccountActivity Intent, disables the buttons
     * and starts the three exit animations.
     */
    public void onGEBTNCLick(View v) {
    	launchingActivity = true;
        switch (v.getId()) {
            case R.id.btnGuidance:
                nextIntent = new Intent(this, LoginGuidActivity.class);
                break;
                
            case R.id.btnService:
                nextIntent = new Intent(this, LoginAccountActivity.class);
                break;
        }
        
        sendUnregistrationId();
        startExitAnimations();
    }
    
	@Override
	public void onBackPressed() {
		// Outside news mode, the exit prompt replaces the default back behaviour because super is
		// never called; in news mode the key is ignored entirely.
		if(!newsMode)
		{
			MessageDialog dialog= MessageDialog.createDialog().showSmallWithButtons();
			dialog
			.setMessage(getString(R.string.prompt_exit_game))
			.setPositiveListener(new ExitConfirmClickListener(this))
			.setNegativeListener(new ExitCancelClickListener(this, dialog))
			.show();
		}
	}

    /* disables the login buttons and the version label */
    public void sendUnregistrationId() {

    	// Nothing in this class enables these buttons again once this method has run.
    	guidButton.setEnabled(false);
    	accountButton.setEnabled(false);
    	versionText.setClickable(false);

    }
    
	@Override
	public void onResume() {
		GameHelper.activity = this;
        soundEngine.preloadEffect(this, R.raw.main_intro_open);
		super.onResume();
	}

    /**
     * Focus gain starts the background animation and resets launchingActivity. It plays the lobby
     * music only while GameDataStore is not yet loaded and music is on; focus loss stops the
     * background animation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	if(hasFocus){
	    	/* activate background animations */
	    	backgroundAnim.start();
	 
	    	if (soundEngine == null) {
	    		soundEngine = BuildingEffects.getInstance().getSoundEngine();
	    	}

			// soundEngine may be null if focus arrives before it is set, so it is fetched again
			// here.
			if (!GameDataStore.getInstance().isLoaded() && soundEngine.isMusicOn())
				soundEngine.playSound(this, R.raw.bgm_lobby, true);
            
            launchingActivity = false;
	    } else {
	    	backgroundAnim.stop();
	    }
		
		super.onWindowFocusChanged(hasFocus);
	}
    
	@Override protected void onStop()
    {
        super.onStop();
        // Refreshes the news after every stop, whether or not news mode was used.
        NewsBanner.refreshNews();
    }
	
	@Override
	public void onPause() {
		if (!launchingActivity) {
			/* pause the music */
	        if (soundEngine != null) {
	            soundEngine.pauseSound();
	        }
		}
		super.onPause();
	}
    
    @Override
    public void onDestroy() {
        // Effects and sounds are released only when no login button started the next screen.
        if (!launchingActivity) {
            if (soundEngine != null) {
                soundEngine.releaseAllEffects();
                soundEngine.releaseAllSounds();
            }
        }

        // Clears the pending events held by BuildingEffects every time this screen is destroyed.
        BuildingEffects.getInstance().setPendingEvents(null);

        handler2.removeCallbacks(newsTaskShort);
        handler2.removeCallbacks(newsTaskLong);

        super.onDestroy();
    }
    
}
