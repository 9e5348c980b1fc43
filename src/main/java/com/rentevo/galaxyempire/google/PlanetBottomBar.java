/*
 * Builds the planet screen's scrollable bottom bar. It holds image buttons that open activities or
 * switch the cocos2d scene, plus a music-status label, a settings hint and bouncing scroll arrows.
 * The constructor runs initViews, initTexts (which also builds the animations), setClickListeners
 * and updateArrowAnimation in that order, because each step uses views or animations set up by an
 * earlier one. onClick picks one open method per button id. barState decides which arrow bounces
 * and whether the settings hint may appear; slideIn and slideOut move the whole bar, and
 * interceptTouches lets callers block its children.
 */
package com.rentevo.galaxyempire.google;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.activity.chat.ChatActivity;
import com.rentevo.galaxyempire.google.activity.fleets.FleetsSwitchActivity;
import com.rentevo.galaxyempire.google.activity.planets.PlanetsListActivity;
import com.rentevo.galaxyempire.google.activity.rank.RankActivity;
import com.rentevo.galaxyempire.google.activity.setting.ForumActivity;
import com.rentevo.galaxyempire.google.activity.setting.MainSettingActivity;
import com.rentevo.galaxyempire.google.activity.store.MainStoreActivity;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.RankingCategory;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.galaxymap.PlanetScene;
import com.rentevo.galaxyempire.google.galaxymap.SystemMapScene;
import com.rentevo.galaxyempire.google.platform.dena.DeNAMainStoreActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.GvKTMainStoreActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.GvLGMainStoreActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.GvMainStoreActivity;
import com.rentevo.galaxyempire.google.platform.rentevo.GvSKTMainStoreActivity;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.cocos2d.nodes.CCDirector;

public class PlanetBottomBar extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Kept as a field after being attached to the scroll view in setClickListeners; the listener
	 * holds a reference to this bar.
	 */
	private View.OnTouchListener scrollTouchListener;
    private Context context;
    private TextView statusText;
    /**
     * Each highlight drawable stays null until its play method runs; openMainScene, openStore and
     * openSettings check for null before stopping it and restoring the static icon.
     */
    private AnimationDrawable mainButtonAnimation;
    private AnimationDrawable settingsButtonAnimation;
    private AnimationDrawable storeButtonAnimation;
    
    private ImageButton planetsButton;
    private ImageButton mainButton;
    private ImageButton fleetsDispatchButton;
    private ImageButton fleetsRouteButton;
    private ImageButton storeButton;
    private ImageButton rankButton;
    private ImageButton chatButton;
    private ImageButton settingsButton;
    private ImageButton forumButton;
    private TextView forumLabel;
    
    private ImageButton hintButton;
    private TextView hintText;
    
    int frameCount;
    long lastToggleTime, 
    		animationStartTime;
    
    /**
     * The labels first reflect GameHelper.musicEnabled, and scene switches later overwrite them:
     * openMainScene writes hideStatusLabel when leaving the planet scene, and openSystemScene
     * writes showStatusLabel.
     */
    private String showStatusLabel;
    private String hideStatusLabel;
    
    HorizontalScrollView scrollView = null;
    private ImageView leftArrow = null;
    private ImageView rightArrow = null;
    
    private TranslateAnimation leftSlideAnimation = null;
    private TranslateAnimation rightSlideAnimation = null;
    
    float scrollX = 0;
    /**
     * Scaled in place by GameHelper.scaleValue in initViews, so after construction this field and
     * slideWidthDp hold scaled values, not the raw literals.
     */
    int marginDp = 50;
   
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private final int kGalleryLeftBorder = 0;
    int slideWidthDp = 470;
    
    /**
     * Starts at 1, so the constructor shows the right arrow; a value other than 1 or 2 makes
     * updateArrowAnimation leave both arrows unchanged.
     */
    int barState = 1;			// 1 : 왼족 스크롤, 2 : 오른쪽 스크롤
    
    boolean visible = true;
    
    float touchStartX = 0;
    float touchStartY = 0;
    
    /**
     * Gates slideIn only; slideOut runs regardless.
     */
    boolean slideEnabled = true;
    
    /**
     * When true, the bar takes every touch from its children and then declines it in onTouchEvent.
     */
    private boolean interceptTouches = false;

    public PlanetBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        initViews();
        initTexts();
        setClickListeners();
        
        // Runs last because it needs the arrow and hint views from initViews and the slide
        // animations built by initTexts.
        updateArrowAnimation();
    }

    private void initViews() {
    	// The scaled results replace the stored sizes, so this step depends on initViews running
    	// once per instance.
    	marginDp = GameHelper.scaleValue(marginDp);
    	slideWidthDp = GameHelper.scaleValue(slideWidthDp);
    	
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // RelativeLayout, so the findViewById calls below search this view.
        LayoutInflater.from(context).inflate(R.layout.planet_bottom_bar_scroll, this, true);
        
        planetsButton = (ImageButton) findViewById(R.id.planets_btn);
        mainButton = (ImageButton) findViewById(R.id.main_btn);         
        fleetsDispatchButton = (ImageButton) findViewById(R.id.fleetslist_btn);
        fleetsRouteButton = (ImageButton) findViewById(R.id.fleetsroute_btn);
        storeButton = (ImageButton) findViewById(R.id.store_btn);
        rankButton = (ImageButton) findViewById(R.id.rank_btn);
        chatButton = (ImageButton) findViewById(R.id.chat_btn);
        settingsButton = (ImageButton) findViewById(R.id.settings_btn);
        
        forumButton = (ImageButton) findViewById(R.id.forum_btn);
        forumLabel = (TextView) findViewById(R.id.forum_label);
        
        // The forum button and its label stay only when the guide_village_language string, read
        // through GameHelper.activity, equals "cn"; in every other case both are removed from
        // layout with GONE.
        if(!GameHelper.activity.getString(R.string.guide_village_language).equals("cn"))
        {
        	forumButton.setVisibility(View.GONE);
        	forumLabel.setVisibility(View.GONE);
        }
        
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        // The left arrow starts hidden; the constructor's final updateArrowAnimation call shows
        // the right one.
        leftArrow.setVisibility(View.GONE);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        
        scrollView = (HorizontalScrollView) findViewById(R.id.bottom_bar_scrollview);    
        
        statusText = (TextView) findViewById(R.id.status_text);
        
        hintButton = (ImageButton) findViewById(R.id.settings_btn_recommend_btn);
        hintText = (TextView) findViewById(R.id.settings_btn_recommend_text);
    }

    private void initTexts() {
        showStatusLabel = context.getString(R.string.music_status_on);
        hideStatusLabel = context.getString(R.string.music_status_off);
        
        // The initial label follows the global music flag; the last step also builds every
        // animation this bar uses.
        String statusLabel = GameHelper.musicEnabled ? showStatusLabel : hideStatusLabel;
        statusText.setText(statusLabel);
        
        initAnimations();
    }
    
    /**
     * Swaps in the animation-list drawable. Stopping before starting makes a repeated call restart
     * from the first frame, because AnimationDrawable.start does nothing while the animation is
     * already running.
     */
    public void playMainButtonAnimation()
    {
    	mainButton.setImageResource(R.anim.main_btn_ani);
    	mainButtonAnimation = (AnimationDrawable) mainButton.getDrawable();
    	mainButtonAnimation.stop();
    	mainButtonAnimation.start();
    }
    
    /**
     * The hint appears only when barState is 1. GameSettings.settingsHighlighted is set true on
     * every call, and nothing in this class sets it back.
     */
    public void playSettingsButtonAnimation()
    {
    	if(barState == 1)
    	{
    		hintButton.setVisibility(View.VISIBLE);
    		hintText.setVisibility(View.VISIBLE);
    		Animation a = AnimationUtils.loadAnimation(context, R.anim.recommend_alpha);
            hintText.clearAnimation();
            hintText.startAnimation(a);  
            hintButton.setClickable(false); 
    	}
    	
    	settingsButton.setImageResource(R.anim.settings_btn_ani);
    	settingsButtonAnimation = (AnimationDrawable) settingsButton.getDrawable();
    	GameSettings.settingsHighlighted = true;
    	settingsButtonAnimation.stop();
    	settingsButtonAnimation.start();
    }
    
    public void playStoreButtonAnimation()
    {
    	storeButton.setImageResource(R.anim.store_btn_ani);
    	storeButtonAnimation = (AnimationDrawable) storeButton.getDrawable();
    	storeButtonAnimation.stop();
    	storeButtonAnimation.start();
    }
    
    /**
     * Shows the same faded-in hint as playSettingsButtonAnimation, but regardless of barState and
     * without touching the settings icon.
     */
    public void showHintButton()
    {
    	hintButton.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.VISIBLE);
		Animation a = AnimationUtils.loadAnimation(context, R.anim.recommend_alpha);
        hintText.clearAnimation();
        hintText.startAnimation(a); 
        hintButton.setClickable(false);
    }
    
    /**
     * Bounces the arrow horizontally between +5 and 0 pixels for 300 ms each way, repeating
     * forever in reverse; the right-arrow version uses -5 to move the other way.
     */
    private void createLeftSlideAnimation()
    {
    	leftSlideAnimation = new TranslateAnimation(5, 0, 0, 0);
    	leftSlideAnimation.setDuration(300);
    	leftSlideAnimation.setFillAfter(true);
    	leftSlideAnimation.setRepeatCount(Animation.INFINITE);
    	leftSlideAnimation.setRepeatMode(Animation.REVERSE);
    	leftSlideAnimation.setInterpolator(new AccelerateInterpolator());
    }
    
    private void createRightSlideAnimation()
    {
    	rightSlideAnimation = new TranslateAnimation(-5, 0, 0, 0);
    	rightSlideAnimation.setDuration(300);
    	rightSlideAnimation.setFillAfter(true);
    	rightSlideAnimation.setRepeatCount(Animation.INFINITE);
    	rightSlideAnimation.setRepeatMode(Animation.REVERSE);
    	rightSlideAnimation.setInterpolator(new AccelerateInterpolator());
    }
    
    /**
     * Hides the hint, starts the left arrow's bounce and stops and hides the right arrow;
     * showRightArrow mirrors it, so after either call only one arrow shows.
     */
    private void showLeftArrow()
    {
    	hintButton.setVisibility(android.view.View.GONE);
    	hintText.clearAnimation();
		hintText.setVisibility(View.INVISIBLE);
    	
    	leftArrow.setVisibility(View.VISIBLE);
    	leftArrow.startAnimation(leftSlideAnimation);
    	rightArrow.clearAnimation();
    	rightArrow.setVisibility(View.GONE);
    }
    
    private void showRightArrow()
    {
    	hintButton.setVisibility(android.view.View.GONE);
    	hintText.clearAnimation();
		hintText.setVisibility(View.INVISIBLE);
    	
    	rightArrow.setVisibility(View.VISIBLE);
    	rightArrow.startAnimation(rightSlideAnimation);
    	leftArrow.clearAnimation();
    	leftArrow.setVisibility(View.GONE);
    }
    
    /**
     * Both bar animations keep their end position with fill-after; slide-in reports to
     * SlideInListener and slide-out to BottomBarAnimListener.
     */
    private void initAnimations() {
    	createLeftSlideAnimation();
    	createRightSlideAnimation();
    	
    	slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.planet_bar_in);
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setAnimationListener(new SlideInListener(this));
        
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.planet_bar_out);       
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setAnimationListener(new BottomBarAnimListener(this));
    }
    
    private void setClickListeners() { 
        planetsButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);
        fleetsDispatchButton.setOnClickListener(this);
        fleetsRouteButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        rankButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        
        
        forumButton.setOnClickListener(this);
        
        // Touches on the strip go to BottomBarTouchListener rather than to this view's own
        // handlers.
        scrollView.setSmoothScrollingEnabled(true);
        scrollTouchListener = new BottomBarTouchListener(this);
        scrollView.setOnTouchListener(scrollTouchListener);
    }
    
    /**
     * Dismissing the hint first is repeated in the planets, main, fleets and store actions; rank,
     * chat, settings and forum leave the hint as it is.
     */
    private void openPlanetsList() {
    	hintButton.setVisibility(android.view.View.GONE);
    	hintText.clearAnimation();
    	hintText.setVisibility(View.INVISIBLE);	
    	
    	Intent intent = new Intent(this.context, PlanetsListActivity.class);
		context.startActivity(intent);
    }
    
    /**
     * Hides PlanetActivity's action button and disables the main button and status label before
     * switching scenes; nothing in this class re-enables them except a later
     * setGalaxyBTNEnabled(true) call.
     */
    private void openMainScene() {  		
    	hintButton.setVisibility(android.view.View.GONE);
    	hintText.clearAnimation();
    	hintText.setVisibility(View.INVISIBLE);
		
    	PlanetActivity.instance.hideActionButton();
    	setGalaxyBTNEnabled(false);
    	
		// In the planet scene it loads SystemMapScene and sets the off label; elsewhere it falls
		// through to openSystemScene, which loads PlanetScene with the on label.
		if (GameHelper.inPlanetScene) { 			
            statusText.setText(hideStatusLabel);          
            GameHelper.barAnimationEnabled = true;
           	CCDirector.sharedDirector().replaceScene(SystemMapScene.createScene());
        }
        else {
        	openSystemScene();
        }
		
		// Runs after the scene switch in both branches, restoring the static main icon only if its
		// highlight was ever played.
		if(mainButtonAnimation != null)
		{
			mainButtonAnimation.stop();
			mainButton.setImageResource(R.drawable.icon_main);
		}	
    }
    
    /**
     * Public entry that switches to PlanetScene and sets the "on" label; openMainScene uses it as
     * its branch for outside the planet scene.
     */
    public void openSystemScene() {
    	statusText.setText(showStatusLabel);
    	CCDirector.sharedDirector().replaceScene(PlanetScene.createScene());
    }
    
    private void openFleetsDispatchTab() {
    	hintButton.setVisibility(android.view.View.GONE);
    	hintText.clearAnimation();
    	hintText.setVisibility(View.INVISIBLE);
    	
    	Intent intent = new Intent(this.context, FleetsSwitchActivity.class);
    	// The "fleetsSwitch" extra selects which tab FleetsSwitchActivity opens; the route action
    	// sends "route_tab" instead.
    	intent.putExtra("fleetsSwitch", "dispatch_tab");
		context.startActivity(intent);
    }
    
    private void openFleetsRouteTab() {
    	hintButton.setVisibility(android.view.View.GONE);
    	hintText.clearAnimation();
    	hintText.setVisibility(View.INVISIBLE);
    	
    	Intent intent = new Intent(this.context, FleetsSwitchActivity.class);
    	intent.putExtra("fleetsSwitch", "route_tab");
		context.startActivity(intent);
    }
    
    private void openStore() {
    	hintButton.setVisibility(android.view.View.GONE);
    	hintText.clearAnimation();
    	hintText.setVisibility(View.INVISIBLE);
    	
    	// The icon is restored only if playStoreButtonAnimation has run at least once.
    	if(storeButtonAnimation != null)
		{
    		storeButton.setImageResource(R.drawable.icon_store);
			storeButtonAnimation.stop();
		}
    	
    	// GameConfig.platform selects exactly one store activity; any channel not listed here
    	// falls back to MainStoreActivity.
    	if(GameConfig.platform == StoreChannel.DeNA) {
    		// Dena store 
			Intent intent = new Intent(this.context, DeNAMainStoreActivity.class);
			context.startActivity(intent);
		}
		else if(GameConfig.platform == StoreChannel.Rentevo_GooglePlay) {
			// Rentevo store 
			Intent intent = new Intent(this.context, GvMainStoreActivity.class);
			context.startActivity(intent);
		}
		else if(GameConfig.platform == StoreChannel.Rentevo_SKT) {
			
			Intent intent = new Intent(this.context, GvSKTMainStoreActivity.class);
			context.startActivity(intent);
		}
		else if(GameConfig.platform == StoreChannel.Rentevo_LGT) {
			
			Intent intent = new Intent(this.context, GvLGMainStoreActivity.class);
			context.startActivity(intent);
		}
		else if(GameConfig.platform == StoreChannel.Rentevo_KT) {
			
			Intent intent = new Intent(this.context, GvKTMainStoreActivity.class);
			context.startActivity(intent);
		}
		else {
			Intent intent = new Intent(this.context, MainStoreActivity.class);
			context.startActivity(intent);
		}
		
    }
    
    private void openRank() {
    	Intent intent = new Intent(this.context, RankActivity.class);
    	// The ranking category is set through a static call before the activity starts, so the
    	// rank screen opens on the player's own score ranking.
    	RankActivity.setCategory(RankingCategory.RC_SCORE_MYRANK);
		context.startActivity(intent);
    }
    
    private void openChat() {
    	Intent intent = new Intent(this.context, ChatActivity.class);
		context.startActivity(intent);
    }
    
    private void openSettings() {   	
    	Intent intent = new Intent(this.context, MainSettingActivity.class);
		context.startActivity(intent);
		
		// The settings activity is launched first; the highlight is then stopped and the plain
		// icon restored, if it was ever played.
		if(settingsButtonAnimation != null)
		{
			settingsButtonAnimation.stop();
			settingsButton.setImageResource(R.drawable.icon_settings);
		}
    }

    
    
    private void openForum()
    {
    	Intent intent = new Intent(this.context, ForumActivity.class);
		context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Ids without a case, such as the hint button, are ignored; only the nine buttons
        // registered in setClickListeners reach here.
        switch (v.getId()) {
            case R.id.planets_btn:
                openPlanetsList();
                break;
            case R.id.main_btn:
                openMainScene();
                break;
            case R.id.fleetslist_btn:
                openFleetsDispatchTab();
                break;
            case R.id.fleetsroute_btn:
                openFleetsRouteTab();
                break;
            case R.id.store_btn:
                openStore();
                break;
            case R.id.rank_btn:
                openRank();
                break;
            case R.id.chat_btn:
                openChat();
                break;
            case R.id.forum_btn:
            	openForum();
            	break;
            case R.id.settings_btn:
                openSettings();
                break;
        }
    }
    
    /**
     * Maps barState to one bouncing arrow; the constructor calls it once with the initial state.
     */
    final void updateArrowAnimation() {
    	if(barState == 1) { 
    		showRightArrow();
    	}
    	else if(barState == 2) {
    		showLeftArrow();
    	}
    }
        
    /**
     * Skipped entirely while slideEnabled is false.
     */
    public void slideIn() {
        if(slideEnabled) {
        	startAnimation(slideInAnimation);
        }
    }

    public void slideOut() {
        startAnimation(slideOutAnimation);
    }
    
    /**
     * Returning true here and false from onTouchEvent means the children never see the gesture and
     * this bar does not consume it, so it passes up to the parent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	return interceptTouches ? true : super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	return interceptTouches ? false : super.onTouchEvent(ev);
    }
    
    public void setInterceptChildTouch(boolean flag) {
    	interceptTouches = flag;
    }

    /**
     * The main button and the status label are always enabled or disabled together.
     */
    public void setGalaxyBTNEnabled(boolean aBool) {
    	mainButton.setEnabled(aBool);
    	statusText.setEnabled(aBool);
    }
    
}
