/*
 * Shows a store screen of six priced item buttons and starts an in-app purchase once the player
 * confirms an item in a dialog. onCreate binds and scales the views, fills the price labels,
 * registers with GiftManager and builds a single payment request object. The gift request itself
 * waits for the first onResume, through the needsGiftRequest flag. A click stores the item code
 * and hands the confirmation to LgOrderClickListener. onText then stores the order id and passes
 * productCode, selectedItemCode and paymentRequest to the inherited purchase call. Arrow
 * indicators over the horizontal item list follow animState through updateIndicators.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feelingk.lguiab.LguIAPLib;
import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.officers_hire.OfficersHireActivity;
import com.rentevo.galaxyempire.google.activity.store.DarkMatterPurchaseHelper;
import com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.nexus2.cpi.GiftListener;
import com.rentevo.nexus2.cpi.GiftManager;
import com.rentevo.galaxyempire.google.callback.IntLongHandler;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.callback.StringIntListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store screen for the Rentevo LGT platform. Item buttons lead to an order, then a purchase, then
 * order confirmation. The same object also receives gift results: onText/onCount report order
 * creation, onLongValue/onIntValue report confirmation, and onLongValue2/onIntValue2 report the
 * gift server's reply.
 */
public class GvLGMainStoreActivity extends LguIAPLib implements View.OnClickListener, 
IntLongListener, IntLongHandler, StringIntListener, GiftListener
{
    /**
     * Gets an animated background only when GameSettings.quest9Guide is set while the layout is
     * being built.
     */
    private ImageButton storeBuyButton;
    /**
     * Stays null unless the guide animation was set up in initLayout; onDetailClick relies on that
     * null to decide whether to stop the animation and clear the guide flag.
     */
    AnimationDrawable buttonAnimation;
    
    private ImageButton homeButton;
    private TextView titleText;

    HorizontalScrollView itemScrollView = null;

    ImageView leftIndicator = null;
    ImageView rightIndicator = null;

    /**
     * These hold design-unit sizes until initLayout overwrites them with scaled pixel values, so
     * initLayout must run only once or the values would be scaled twice.
     */
    int scaledTopOffset = 50;
    int scrollOffset = 0;
    int scaledWidth = 412;
    int scaledHeight = 822;
    
    /* 1: right arrow only
     * 2: both arrows
     * 3: left arrow only */
    int animState = 1;

    float fadeAlpha = 0.0f;
    Animation leftAnimStart = null;
    Animation leftAnimEnd = null;
    Animation rightAnimStart = null;
    Animation rightAnimEnd = null;
    
    /* which animation an arrow plays when shown (0: start, 1: end) */
    int leftAnimIndex = 0;
    int rightAnimIndex = 0;

    private ImageView decorLeft = null;
    private ImageView decorRight = null;

    /**
     * Set in onPause and consumed in onResume, so GameHelper.activity is pointed back at this
     * screen only after a real pause.
     */
    protected boolean wasPaused = false;
    /**
     * Set at the end of onCreate and cleared by the first onResume, so each creation of the screen
     * sends exactly one gift request.
     */
    private boolean needsGiftRequest = false;

    String pendingText = "";
    
    /**
     * Empty until onText receives a created order; onLongValue closes whatever id is held here at
     * that time.
     */
    String orderId = "";
    
    /**
     * Built once in initPayment and reused for every purchase call made from onText.
     */
    private com.feelingk.lguiab.c.f paymentRequest = null;
    private String productCode = "YOUR_LGU_PRODUCT_ID";
    /**
     * Overwritten on every item click and read later in onText, so a second click before the order
     * callback replaces the item that will be bought.
     */
    String selectedItemCode = "";
    private String userInfo = null;
    private String serverCode = "0";
    /**
     * orderInfo1 and orderInfo2 are never assigned in this class, so the purchase call in onText
     * always receives null for both.
     */
    private String orderInfo1 = null;
    private String orderInfo2 = null;
    
    private boolean testMode = true;
    
    /* loading view */
    LoadingView loadingView = null;
    
    /* message dialog */
    MessageDialog dialog = null;

    /**
     * Created during field initialisation, before onCreate runs, so it already exists when
     * initPayment passes it into the payment request.
     */
    private com.feelingk.lguiab.b_2 purchaseListener = new LgPurchaseCallback(this);
    
    /**
     * The order of steps matters: bindViews must run before setItemLabels and initCpi, and
     * initLayout must run before initCpi, because those methods dereference the buttons and
     * decoration views that the earlier steps look up.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        GameHelper.activity = this;
        
        Log.d("Debug", "GvSKTMainStroreActivity onCreate");

        setContentView(R.layout.store_layout);
        
        /* perform resolution-specific scaling */
        GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.introLayout));

        /* do some init things */
        initViews();

        /* do some init things */
        initLayout();
        
        /* volume keys control the music stream */
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        /* set price labels */
        setItemLabels();
        
        // Must follow initLayout, because in non-zero BuildingEffects mode it hides decorLeft and
        // titleText and changes the layout margin of decorRight.
        initCpi();

        /* init and bind payment components */
        initPayment();
        
        /* need gift request on next onResume */
        needsGiftRequest = true;
        
        /* add to active activity count */
        GameHelper.addActiveActivity();
    }
    
    /**
     * Registers GiftManager with the platform service code and the game, company and market ids,
     * with a duration of 1, the home button and this object as listener. When BuildingEffects mode
     * is non-zero, it hides the left decoration, the title and the home button and pulls the right
     * decoration to a left margin of 5.
     */
    private void initCpi()
    {
    	GiftManager.setDuration(1);
    	GiftManager.init(this, 
    	        PlatformConfig.getServiceCode(), com.rentevo.lib.checker.GameConfig.getGameId(), 
    	        com.rentevo.lib.checker.GameConfig.getCompanyId(), 
    	        com.rentevo.lib.checker.GameConfig.getMarketId());
    	GiftManager.setButton(this.homeButton);
    	GiftManager.setListener(this);
    	
    	// This check only prints the action button's visibility and has no effect on the layout.
    	if(BuildingEffects.getInstance().actionButton != null){
    		System.out.println("---------------------"+BuildingEffects.getInstance().actionButton.getVisibility());
    	}
		if(BuildingEffects.getInstance().mode != 0){
			this.decorLeft.setVisibility(View.GONE);
			this.titleText.setVisibility(View.GONE);
			this.homeButton.setVisibility(View.GONE);
			((RelativeLayout.LayoutParams)this.decorRight.getLayoutParams()).leftMargin = 5;
		}
    }
    
    /**
     * Passes productCode, userInfo (still null), serverCode "0", testMode and purchaseListener to
     * the request constructor, then hands the request to the inherited method.
     */
    private void initPayment()
    {
        paymentRequest = new com.feelingk.lguiab.c.f(this, productCode, userInfo, serverCode, testMode, purchaseListener);
        a(paymentRequest);
    }
    
    /**
     * Needs at least six entries in PlatformConfig.priceLabelsKrw, because entry i becomes the
     * text of itemButton i; it must run after bindViews, or the buttons are still null.
     */
    private void setItemLabels()
    {
        itemButton0.setText(PlatformConfig.priceLabelsKrw[0]);
        itemButton1.setText(PlatformConfig.priceLabelsKrw[1]);
        itemButton2.setText(PlatformConfig.priceLabelsKrw[2]);
        itemButton3.setText(PlatformConfig.priceLabelsKrw[3]);
        itemButton4.setText(PlatformConfig.priceLabelsKrw[4]);
        itemButton5.setText(PlatformConfig.priceLabelsKrw[5]);
    }
        
    /* view initialization */
    private void initViews() 
    {
        bindViews();
    }

    /* bind component from XML */
    private Button itemButton0;
    private Button itemButton1;
    private Button itemButton2;
    private Button itemButton3;
    private Button itemButton4;
    private Button itemButton5;

    /**
     * Links the home button and the six item buttons to this object's onClick; itemButton5 is the
     * view with the gift id, not a sixth numbered item.
     */
    private void bindViews() {
        homeButton = (ImageButton) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        
        itemButton0 = (Button) findViewById(R.id.item_1_button1);
        itemButton0.setOnClickListener(this);

        itemButton1 = (Button) findViewById(R.id.item_1_button2);
        itemButton1.setOnClickListener(this);

        itemButton2 = (Button) findViewById(R.id.item_2_button1);
        itemButton2.setOnClickListener(this);

        itemButton3 = (Button) findViewById(R.id.item_2_button2);
        itemButton3.setOnClickListener(this);

        itemButton4 = (Button) findViewById(R.id.item_3_button1);
        itemButton4.setOnClickListener(this);

        itemButton5 = (Button) findViewById(R.id.item_3_gift);
        itemButton5.setOnClickListener(this);
    }
    
    /**
     * Toggles all seven clickable buttons together; every onResume turns them back on.
     */
    public void setButtonsEnabled(boolean flag)
    {
        homeButton.setEnabled(flag);
        itemButton0.setEnabled(flag);
        itemButton1.setEnabled(flag);
        itemButton2.setEnabled(flag);
        itemButton3.setEnabled(flag);
        itemButton4.setEnabled(flag);
        itemButton5.setEnabled(flag);
    }
    
    /**
     * The gift request goes out only on the first resume after creation; after that the buttons
     * are re-enabled and the planet screen is told to resume unless GameHelper.skipPlanetResume is
     * set.
     */
    @Override
    public void onResume() 
    {       
        Log.d("Debug", "GvSKTMainStroreActivity onResume");
        if(needsGiftRequest){
        	needsGiftRequest = false;
        	Log.d("Debug", "GvSKTMainStroreActivity requestRentevoGift");
        	GiftManager.requestGift();
        }
        setButtonsEnabled(true);
        super.onResume();
        if (wasPaused) {
            wasPaused = false;
            GameHelper.activity = this;
        }

        if (PlanetActivity.instance != null && !GameHelper.skipPlanetResume) {
            PlanetActivity.instance.resumeFromBackground();
        }

        com.umeng.a.a_2.b(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On Rentevo_LGT, any id other than the home button is treated as an item button.
     */
    @Override
    public void onClick(View v) 
    {
    	 // Only the Rentevo_LGT platform reacts to clicks; every other platform ignores them.
    	 switch (GameConfig.platform) {
         case Rentevo_LGT:
        	 
        	 switch (v.getId()){
        	 
        	 /* the home button does nothing here */
        	 case R.id.homeButton:
        		 return;
        		 
        	 default:
        		 // The label and the product code both come from the clicked view's id, so a
        		 // button must be known to DarkMatterPurchaseHelper for the dialog to show a label
        		 // and for a code to be stored.
        		 String label = DarkMatterPurchaseHelper.getPriceLabel(v.getId());
        		 selectedItemCode = DarkMatterPurchaseHelper.getQ02ProductCode(v.getId());
	            // The dialog is kept in the field, replacing any earlier reference; the confirm
	            // and cancel listeners each receive this activity.
	            dialog = MessageDialog.createDialog().showSmallWithButtons();
				dialog.setMessage(label);
				dialog.setPositiveListener(new LgOrderClickListener(this));
				dialog.setNegativeListener(new LgDismissClickListener(this));
				dialog.show();
	    		break;
        	 }
        	 break;
         default:
        	 break;
    	 }
    }

    /**
     * Scales the stored sizes and loads the four arrow animations, each with its own listener. It
     * then starts with only the right arrow visible and animating, which matches the initial
     * animState of 1.
     */
    private void initLayout()
    { 
        /* scale misc elements */
        scaledTopOffset = GameHelper.scaleValue(scaledTopOffset);
        scaledWidth = GameHelper.scaleValue(scaledWidth);
        scaledHeight = GameHelper.scaleValue(scaledHeight);

        /* prepare arrow animation */ 
        leftAnimStart = AnimationUtils.loadAnimation(this, R.anim.arrow_left_start);
        rightAnimStart = AnimationUtils.loadAnimation(this, R.anim.arrow_right_start);
        leftAnimEnd = AnimationUtils.loadAnimation(this, R.anim.arrow_left_end);
        rightAnimEnd = AnimationUtils.loadAnimation(this, R.anim.arrow_right_end);
        
        /* loading view */
        loadingView = (LoadingView)findViewById(R.id.progressLoading);
        
        /************************************************************************************/
        /* animated background for buy button                                               */
        /************************************************************************************/
        storeBuyButton = (ImageButton)findViewById(R.id.storeBuyButton);
        // During the guide, the animation start is handed to LgRestartRunnable, posted 50 ms later
        // on a Handler bound to the main thread.
        if(GameSettings.quest9Guide)
        {
        	storeBuyButton.setBackgroundResource(R.anim.store_commander_bg_anim);
            buttonAnimation = (AnimationDrawable)storeBuyButton.getBackground();
            new Handler().postDelayed(new LgRestartRunnable(this), 50);
        }
        
        leftAnimStart.setAnimationListener(new LgArrowAnimListenerA(this));
        leftAnimEnd.setAnimationListener(new LgArrowAnimListenerB(this));
        rightAnimStart.setAnimationListener(new LgArrowAnimListenerC(this));
        rightAnimEnd.setAnimationListener(new LgArrowAnimListenerD(this));

        /* retrieve references */
        decorLeft = (ImageView)findViewById(R.id.decorLeft);
        decorRight = (ImageView)findViewById(R.id.decorRight);
        titleText = (TextView)findViewById(R.id.titleText);
        leftIndicator = (ImageView)findViewById(R.id.left_arrow);
        leftIndicator.setVisibility(View.GONE);
        rightIndicator = (ImageView)findViewById(R.id.right_arrow);
        rightIndicator.startAnimation(rightAnimStart);
        itemScrollView = (HorizontalScrollView)findViewById(R.id.item_scrollview);
        // Touches on the item list go to LgScrollSnapListener, which receives this activity.
        itemScrollView.setOnTouchListener(new LgScrollSnapListener(this));
    }

    /**
     * Only the exit button id is handled; any other view passed in is ignored.
     */
    public void onClose(View v) {
        switch (v.getId()) {
        case R.id.exitButton:
            this.onBackPressed();
            break;
        }

    }

    /**
     * Tapping the buy button during the guide ends the guide for good: it clears quest9Guide,
     * stops the animation and swaps in the static background. StoreBuyActivity opens whether or
     * not the guide was running.
     */
    public void onDetailClick(View v) { 
        switch (v.getId()) {
        

        case R.id.storeBuyButton:
            if(buttonAnimation != null)
            {
            	GameSettings.quest9Guide = false;
            	buttonAnimation.stop();
            	storeBuyButton.setBackgroundResource(R.drawable.store_commander_bg);
            }
            startActivity(new Intent(this, StoreBuyActivity.class));
            break;

        case R.id.storePullButton:
            startActivity(new Intent(this, OfficersHireActivity.class));
            break;
        }
    }
    
    /**
     * Changes only arrows whose visibility differs from the target state, so an arrow that is
     * already shown keeps its running animation. For example, with animState 2, a hidden left
     * arrow and leftAnimIndex 1, the left arrow appears and plays leftAnimEnd, while a right arrow
     * that is already visible is left untouched. An index other than 0 or 1 shows the arrow
     * without any animation.
     */
    final void updateIndicators()
    {
        if (animState == 1) 
        {
            /* hide left arrow, show right arrow */
            if (leftIndicator.getVisibility() == View.VISIBLE) 
            {
                leftIndicator.clearAnimation();
                leftIndicator.setVisibility(View.GONE);
            }

            if (rightIndicator.getVisibility() != View.VISIBLE) 
            {
                rightIndicator.setVisibility(View.VISIBLE);

                if (rightAnimIndex == 0) {
                    rightIndicator.startAnimation(rightAnimStart);
                } else if (rightAnimIndex == 1) {
                    rightIndicator.startAnimation(rightAnimEnd);
                }
            }
        }
        else if (animState == 2) 
        {
            /* show both left and right arrows */
            if (leftIndicator.getVisibility() != View.VISIBLE) 
            {
                leftIndicator.setVisibility(View.VISIBLE);

                if (leftAnimIndex == 0) {
                    leftIndicator.startAnimation(leftAnimStart);
                }

                if (leftAnimIndex == 1) {
                    leftIndicator.startAnimation(leftAnimEnd);
                }
            }

            if (rightIndicator.getVisibility() != View.VISIBLE) 
            {
                rightIndicator.setVisibility(View.VISIBLE);

                if (rightAnimIndex == 0) {
                    rightIndicator.startAnimation(rightAnimStart);
                } else if (rightAnimIndex == 1) {
                    rightIndicator.startAnimation(rightAnimEnd);
                }
            }
        }
        else if (animState == 3) 
        {
            /* show left arrow, hide right arrow */
            if (leftIndicator.getVisibility() != View.VISIBLE) 
            {
                leftIndicator.setVisibility(View.VISIBLE);

                if (leftAnimIndex == 0) {
                    leftIndicator.startAnimation(leftAnimStart);
                }

                if (leftAnimIndex == 1) {
                    leftIndicator.startAnimation(leftAnimEnd);
                }
            }

            if (rightIndicator.getVisibility() == View.VISIBLE) 
            {
                rightIndicator.clearAnimation();
                rightIndicator.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * A null gift makes the first toString call throw a NullPointerException, which the generic
     * catch logs; the null check below then skips the forwarding.
     */
    @Override
    public void onSuccess(JSONObject gift) 
    {
    	try
    	{
    		System.out.println("gift JSON:::"+ gift.toString(5));
    		System.out.println("gift JSON:::DevStudio add log ==> the whole string is " +gift.toString());
    	} 
    	catch (JSONException e) 
    	{
    		e.printStackTrace();
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    		System.out.println("gift JSON:::DevStudio add log ==> the arg0 is null.");
    	}
        
        // A non-null gift is sent to the server with this object as callback, and the reply comes
        // back in onLongValue2 or onIntValue2; when GiftStorage is enabled, the gift is also saved
        // and sent there.
        if(gift!=null)
        {
        	// 기프트관련된 아이템정보를 서버로 보낸다.
            RequestManager.getInstance().sendGiftIncome(gift.toString(), this);
            
            if(GiftStorage.enabled)
            {
                GiftStorage.saveGift(gift.toString());
                GiftStorage.sendGift(gift.toString());
            }
        }
    }

    @Override
    public void onFailure(String message) {
    	if(message!=null)System.out.println("gift JSON:::" + message);
    	System.out.println("gift JSON:::fail to get gift");
    }

    @Override
    public void onLongValue2(long result) {
    	System.out.println("gift JSON:::success to get gift from our server");

    	// Only a positive count shows the reward dialog, with the count formatted into
    	// text_gem_turquoise; zero or a negative value shows nothing.
    	if(result>0)
    	{
	        MessageDialog dialog=MessageDialog.createDialog().showLargeLayout();
			dialog.setTitle(getResources().getString(R.string.text_gift_get));
			dialog.setMessage(getResources().getString(R.string.text_gem_turquoise, result));
			dialog.show();
    	}
    }

    @Override
    public void onIntValue2(int result) {
    		System.out.println("gift JSON:::fail to get gift from our server");
    }
    
	/*************************************************************************/
	/* activity lifecycle                                                    */
	/*************************************************************************/
    @Override protected void onRestart()
    {
        GameHelper.activityRestarted();
        super.onRestart();
    }

    /**
     * Sets the flag before calling super, so the next onResume knows to point GameHelper.activity
     * back at this screen.
     */
    @Override protected void onPause()
    {
        wasPaused = true;
        super.onPause();
        com.umeng.a.a_2.a(this);
    }
    
    /**
     * The gift timer runs only between onStart and onStop.
     */
    @Override protected void onStart()
	{
    	GiftManager.startTimer();
		super.onStart();
	}

	@Override public void onStop()
    {
		GiftManager.stopTimer();
        GameHelper.activityStopped();
        super.onStop();
    }

    /* on specific low memory event  */
    @Override public void onLowMemory()
    {
        super.onLowMemory();
    }

    /* at onDestroy  */
    @Override protected void onDestroy()
    {
        // Undoes the addActiveActivity call made at the end of onCreate.
        GameHelper.deleteActiveActivity();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Music resumes only on focus gain and only when it is switched on; losing focus does
            // nothing here.
            if (BuildingEffects.getInstance().getSoundEngine().isMusicOn()) {
                BuildingEffects.getInstance().getSoundEngine().resumeSound();
            }
        }

        super.onWindowFocusChanged(hasFocus);
    }
    

	@Override
	public void onLongValue(long result)
	{
		Log.d("Debug", "order confirm request callback success");
		// Marks the order from the last onText as closed successfully before any reward dialog is
		// shown.
		GameDataStore.getInstance().closeOrder(orderId, true);
		loadingView.hide();
		
    	// As in onLongValue2, only a positive result shows the reward dialog.
    	if(result>0)
    	{
			MessageDialog dialog=MessageDialog.createDialog().showLargeLayout();
			dialog.setTitle(getResources().getString(R.string.text_gift_get));
			dialog.setMessage(getResources().getString(R.string.text_gem_turquoise, result));
			dialog.show();
    	}
	}

	@Override
	public void onIntValue(int result) 
	{
		// On failure the loading view is hidden but closeOrder is not called, so the order stays
		// open in GameDataStore.
		Log.d("Debug", "order confirm request callback fail");
		loadingView.hide();
	}

	@Override
	public void onText(String createdOrderId) 
	{
		Log.d("Debug", "order created success callback");
		// The id must be stored before the purchase call so that the later confirmation callback
		// closes this order.
		orderId =  createdOrderId;
		super.a(this, productCode, selectedItemCode, orderInfo1, orderInfo2, paymentRequest);
	}

	@Override
	public void onCount(int count) {
		// Order creation failed, so no purchase is started; only the loading view is hidden.
		Log.d("Debug", "order created failed callback");
		loadingView.hide();
	}
}
