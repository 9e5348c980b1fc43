/*
 * Runs the store screen: it builds and scales the layout, wires the price buttons to a billing
 * purchase flow, animates two banners, and relays a gift SDK's results to the game server.
 * onCreate binds views in initBilling before initLayout, setButtonLabels and initGiftButton,
 * because those later steps touch the bound buttons and panels. A purchase click disables every
 * button, and only onResume enables them again. The gift SDK's timer follows onStart and onStop. A
 * gift is requested on the first resume only, and its JSON goes to RequestManager with this
 * activity as the IntLongListener.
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

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.officers_hire.OfficersHireActivity;
import com.rentevo.galaxyempire.google.activity.store.DarkMatterPurchaseHelper;
import com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.google.billing.BillingService;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.tuple.Pair;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rentevo main store screen.
 */
public class GvMainStoreActivity extends GEActivity 
		implements View.OnClickListener, IntLongListener, com.rentevo.nexus2.cpi.GiftListener {
	private ImageButton animatedButton;
	AnimationDrawable buttonAnimation;

	HorizontalScrollView scrollView = null;

	ImageView topBanner = null;
	ImageView bottomBanner = null;

	/**
	 * Given in unscaled design units; initLayout replaces it with its scaled value, and
	 * designWidth and designHeight get the same treatment.
	 */
	int baseDelay = 50;
	int state = 0;
	int designWidth = 412;
	int designHeight = 822;

	/**
	 * Picks which banners updateBannerVisibility shows: 1 shows the bottom banner only, 2 shows
	 * both, 3 shows the top banner only.
	 */
	int panelMode = 1;

	float scrollFraction = 0;

	Animation topBannerInAnim = null;
	Animation topBannerOutAnim = null;
	Animation bottomBannerInAnim = null;
	Animation bottomBannerOutAnim = null;

	/**
	 * When a hidden banner is shown again, 0 replays its in-animation and 1 replays its
	 * out-animation; any other value shows it with no animation.
	 */
	int topBannerAnimIndex = 0;
	int bottomBannerAnimIndex = 0;


	private ImageView leftDecor = null;
	private ImageView rightDecor = null;

	private BillingService billingService;

	private ImageButton giftButton;
	private Button itemButton1;
	private Button itemButton2;
	private Button itemButton3;
	private Button itemButton4;
	private Button itemButton5;
	private Button itemButton6Alt;
	private Button itemButton6;
	private TextView infoText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Refreshes the scale factor before scaleViewGroup and the later scaleValue calls use it.
		GameHelper.updateScreenScale();
		
		Log.d("Debug", "GvMainStroreActivity onCreate");
		
		this.setContentView(R.layout.store_main_gv);
		ViewGroup root = (ViewGroup) this.findViewById(R.id.root);
		GameHelper.scaleViewGroup(root);
		
		// Must run before the two calls after initLayout, because bindViews inside it assigns the
		// buttons they use.
		initBilling();
		initLayout();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setButtonLabels();
		
		initGiftButton();
		
		// Makes the first onResume request a gift; the field starts out false, so later resumes
		// skip the request.
		firstResume = true;
	}
	
	private void initGiftButton() {
		
		com.rentevo.nexus2.cpi.GiftManager.setDuration(1);
		
        com.rentevo.nexus2.cpi.GiftManager.init(this, PlatformConfig.getServiceCode(), com.rentevo.lib.checker.GameConfig.getGameId(), 
                         com.rentevo.lib.checker.GameConfig.getCompanyId(), com.rentevo.lib.checker.GameConfig.getMarketId());

		com.rentevo.nexus2.cpi.GiftManager.setButton(giftButton);
		com.rentevo.nexus2.cpi.GiftManager.setListener(this);
		
		if (BuildingEffects.getInstance().actionButton != null) {
			System.out.println("---------------------" + 
							BuildingEffects.getInstance().actionButton.getVisibility());
		}
		
		// In a non-zero mode the left panel, info text and gift button are hidden, and the right
		// panel is moved to a 5 px left margin; leftDecor, rightDecor and infoText are already
		// bound because initLayout ran first.
		if (BuildingEffects.getInstance().mode != 0) {
			leftDecor.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			giftButton.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rightDecor.getLayoutParams();
			params.leftMargin = 5;
		}
	}
	
	/**
	 * Array indexes 0 to 6 map to the buttons in field order, so itemButton6Alt shows index 5 and
	 * itemButton6 shows index 6; with fewer than seven labels this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setButtonLabels() {
		itemButton1.setText(DarkMatterPurchaseHelper.priceLabelsGoogle[0]);
		itemButton2.setText(DarkMatterPurchaseHelper.priceLabelsGoogle[1]);
		itemButton3.setText(DarkMatterPurchaseHelper.priceLabelsGoogle[2]);
		itemButton4.setText(DarkMatterPurchaseHelper.priceLabelsGoogle[3]);
		itemButton5.setText(DarkMatterPurchaseHelper.priceLabelsGoogle[4]);
		itemButton6Alt.setText(DarkMatterPurchaseHelper.priceLabelsGoogle[5]);
		itemButton6.setText(DarkMatterPurchaseHelper.priceLabelsGoogle[6]);
	}

	private void initBilling() {
		billingService = BillingService.getInstance();
		bindViews();
	}

	/**
	 * Each button reports to onClick here, so the product for a purchase is chosen by the clicked
	 * view's id.
	 */
	private void bindViews() {
		giftButton = (ImageButton) findViewById(R.id.button_gift);
		giftButton.setOnClickListener(this);
		itemButton1 = (Button) findViewById(R.id.item_1_button1);
		itemButton1.setOnClickListener(this);
		itemButton2 = (Button) findViewById(R.id.item_1_button2);
		itemButton2.setOnClickListener(this);
		itemButton3 = (Button) findViewById(R.id.item_2_button1);
		itemButton3.setOnClickListener(this);
		itemButton4 = (Button) findViewById(R.id.item_2_button2);
		itemButton4.setOnClickListener(this);
		itemButton5 = (Button) findViewById(R.id.item_3_button1);
		itemButton5.setOnClickListener(this);
		itemButton6Alt = (Button) findViewById(R.id.item_3_gift);
		itemButton6Alt.setOnClickListener(this);
		itemButton6 = (Button) findViewById(R.id.item_3_button2);
		itemButton6.setOnClickListener(this);
	}

	public void setButtonsEnabled(boolean enable) {
		this.giftButton.setEnabled(enable);
		this.itemButton1.setEnabled(enable);
		this.itemButton2.setEnabled(enable);
		this.itemButton3.setEnabled(enable);
		this.itemButton4.setEnabled(enable);
		this.itemButton5.setEnabled(enable);
		this.itemButton6Alt.setEnabled(enable);
		this.itemButton6.setEnabled(enable);
	}

	private boolean firstResume = false;


	@Override
	public void onResume() {
		Log.d("Debug", "GvMainStroreActivity onResume");
		
		if (firstResume) {
			firstResume = false;
			
			Log.d("Debug", "GvMainStroreActivity requestRentevoGift");
			com.rentevo.nexus2.cpi.GiftManager.requestGift();
		}
		
		
		// Enables the buttons again after a purchase flow disabled them in onClick; nothing else
		// in this class re-enables them.
		this.setButtonsEnabled(true);		
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		
		// Clicks only act on the Rentevo_GooglePlay platform. On any other platform every button
		// does nothing.
		switch (GameConfig.platform) {
			case Rentevo_GooglePlay:
			switch (v.getId()) {
			
			// The gift button opens the gifts screen without going through the purchase checks
			// below.
			case R.id.button_gift:
				startActivity(new Intent(this, GvGiftsActivity.class));
				break;
			
			default:
				// While purchases are switched off, dialog 2 is shown and the buttons stay
				// enabled.
				if (!DarkMatterPurchaseHelper.enabled) {
					showDialog(2);
					return;
				}
				
				// Disables all buttons before the billing call so that a second tap cannot start a
				// parallel purchase.
				setButtonsEnabled(false);

				// The Pair's first element is cast to String and used as the product id, with
				// "inapp" as the purchase type and the player's username as the third argument.
				Pair pair = DarkMatterPurchaseHelper.createGoogleProduct(v.getId());
						if (!billingService.purchase(
								(String) pair.first,
								"inapp",
								BuildingEffects.getInstance().getGameContext().getUsername())) 
				{
							
					// A false result from purchase shows dialog 1, but the buttons stay disabled
					// until onResume runs again.
					showDialog(1);
				}
				break;
			}
		}
	}

	private void initLayout() {

		// For example, if scaleValue doubled its input, baseDelay would go from 50 to 100,
		// designWidth from 412 to 824 and designHeight from 822 to 1644.
		baseDelay = GameHelper.scaleValue(baseDelay);
		designWidth = GameHelper.scaleValue(designWidth);
		designHeight = GameHelper.scaleValue(designHeight);

		topBannerInAnim = AnimationUtils.loadAnimation(this, R.anim.main_store_spin_in);
		bottomBannerInAnim = AnimationUtils.loadAnimation(this, R.anim.main_store_blink_on);	

		topBannerOutAnim =  AnimationUtils.loadAnimation(this, R.anim.main_store_spin_out);
		bottomBannerOutAnim = AnimationUtils.loadAnimation(this, R.anim.main_store_blink_off);


		animatedButton = (ImageButton)findViewById(R.id.button_dark_matter);
		// The animated background is used only while quest9Guide is set, so buttonAnimation stays
		// null otherwise, and onDetailClick checks for that.
		if (GameSettings.quest9Guide) {
	        animatedButton.setBackgroundResource(R.anim.store_black_hole_anim);
	        buttonAnimation = (AnimationDrawable) animatedButton.getBackground();
	        
	        Handler handler = new Handler();
	        // The drawable is passed on through a runnable posted 50 ms later instead of being
	        // used during onCreate.
	        handler.postDelayed(new RestartAnimationRunnable(this), 50L);
		}
		
		// Each of the four banner animations gets its own listener, and each listener is handed
		// this activity.
		topBannerInAnim.setAnimationListener(new StoreAnimationListener(this));
		topBannerOutAnim.setAnimationListener(new MainStoreLoopAnimListener(this));

		bottomBannerInAnim.setAnimationListener(new MainStoreBlinkOnListener(this));
		bottomBannerOutAnim.setAnimationListener(new MainStoreBlinkOffListener(this));

		leftDecor = (ImageView)this.findViewById(R.id.main_store_left_info_panel);
		rightDecor = (ImageView)this.findViewById(R.id.main_store_right_info_panel);
		infoText = (TextView)this.findViewById(R.id.main_store_info_text);

		topBanner = (ImageView)this.findViewById(R.id.main_store_top_banner);
		// Hiding the top banner and starting the bottom banner's in-animation matches the starting
		// panelMode of 1.
		topBanner.setVisibility(View.GONE);
		bottomBanner = (ImageView)this.findViewById(R.id.main_store_bottom_banner);
		bottomBanner.startAnimation(bottomBannerInAnim);
		
		this.scrollView = (HorizontalScrollView)this.findViewById(R.id.ms_scroll_view);
		// Touches on the horizontal scroller go through a snapping listener that is bound to this
		// activity.
		this.scrollView.setOnTouchListener(new MainStoreSnapTouchListener(this));
	}



	/**
	 * Only the close button's id reacts; any other view passed to this handler does nothing.
	 */
	public void onClose(View view) {
		switch (view.getId()) {
		case R.id.main_store_scr_close_button:
			GvMainStoreActivity.this.onBackPressed();
			
			
			break;
		}
	}

	public void onDetailClick(View view) {
		switch (view.getId()) {
		case R.id.button_hire:
			startActivity(new Intent(this, OfficersHireActivity.class));
			break;
		// Stopping the animation and clearing quest9Guide means a later initLayout sets up the
		// static image, not the animated one.
		case R.id.button_dark_matter:
			if (this.buttonAnimation != null) {
				this.buttonAnimation.stop();
				animatedButton.setBackgroundResource(R.drawable.store_black_hole);
				GameSettings.quest9Guide = false;
			}
			startActivity(new Intent(this, StoreBuyActivity.class));
			break;
		}
	}



	/**
	 * Only a change of visibility starts an animation: a banner that is already in the right state
	 * is left alone, so a running animation is not restarted, and a panelMode outside 1 to 3
	 * changes nothing.
	 */
	final void updateBannerVisibility() {

		if (panelMode == 1) {

			if (topBanner.getVisibility() == View.VISIBLE) {
				// Clears the animation before hiding the banner so that it does not keep running
				// on a view that is gone.
				topBanner.clearAnimation();
				topBanner.setVisibility(View.GONE);
			}

			if (bottomBanner.getVisibility() != View.VISIBLE) {
				bottomBanner.setVisibility(View.VISIBLE);
				if (bottomBannerAnimIndex == 0) {
					bottomBanner.startAnimation(bottomBannerInAnim);
				} else if (bottomBannerAnimIndex == 1) {
					bottomBanner.startAnimation(bottomBannerOutAnim);
				}
			}
		} else if (panelMode == 2) {

			if (topBanner.getVisibility() != View.VISIBLE) {
				topBanner.setVisibility(View.VISIBLE);
				if (topBannerAnimIndex == 0) {
					topBanner.startAnimation(topBannerInAnim);
				}
				if (topBannerAnimIndex == 1) {
					topBanner.startAnimation(topBannerOutAnim);
				}
			}

			if (bottomBanner.getVisibility() != View.VISIBLE) {
				bottomBanner.setVisibility(View.VISIBLE);
				if (bottomBannerAnimIndex == 0) {
					bottomBanner.startAnimation(bottomBannerInAnim);
				} else if (bottomBannerAnimIndex == 1) {
					bottomBanner.startAnimation(bottomBannerOutAnim);
				}
			}
		} else if (panelMode == 3) {

			if (topBanner.getVisibility() != View.VISIBLE) {
				topBanner.setVisibility(View.VISIBLE);
				if (topBannerAnimIndex == 0) {
					topBanner.startAnimation(topBannerInAnim);
				}
				if (topBannerAnimIndex == 1) {
					topBanner.startAnimation(topBannerOutAnim);
				}
			}
			if (bottomBanner.getVisibility() == View.VISIBLE) {
				bottomBanner.clearAnimation();
				bottomBanner.setVisibility(View.GONE);
			}

		}		
	}

	/**
	 * If json is null, toString throws a NullPointerException; the generic catch logs it, and the
	 * null check below then skips forwarding.
	 */
	@Override		// Gift fetch success
	public void onSuccess(JSONObject json) {
		try {
			System.out.println("gift JSON:::" + json.toString(5));

        	System.out.println("gift JSON:::Acme add log ==> the whole string is " + json.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("gift JSON:::Acme add log ==> the arg0 is null.");
		}
		
		if (json != null) {
			/* give gift to server */
			
			RequestManager.getInstance().sendGiftIncome(json.toString(), this);
			
			// Only when GiftStorage is enabled is the same JSON string also saved and sent through
			// GiftStorage, on top of the server request.
			if (GiftStorage.enabled) {
				GiftStorage.saveGift(json.toString());
				GiftStorage.sendGift(json.toString());
			}
		}
	}

	@Override		// Gift fetch fail
	public void onFailure(String error) {
		
		System.out.println("gift JSON:::fail to get gift");
	}

	@Override	// Gift gain success
	public void onLongValue2(long goodsCount) {
		System.out.println("gift JSON:::success to get gift from our server");
		
		// A count of zero or less shows nothing; a positive count is formatted into the warning
		// message, so for 3 goods the message includes 3.
		if (goodsCount > 0) {
		MessageDialog dialog = MessageDialog.createDialog().showLargeLayout();
		dialog.setTitle(getResources().getString(R.string.game_warning_title));
		dialog.setMessage(getResources().getString(R.string.bm_conductor_warning, goodsCount));
		dialog.show();
		}
	}

	@Override	// Gift gain fail
	public void onIntValue2(int count) {
		System.out.println("gift JSON:::fail to get gift from our server");
	}


	@Override
	protected void onStart() {
		// The gift timer is started before super.onStart and stopped in onStop before
		// super.onStop, so it only runs while the screen is started.
		com.rentevo.nexus2.cpi.GiftManager.startTimer();
		super.onStart();
	}

	@Override
	public void onStop() {
		com.rentevo.nexus2.cpi.GiftManager.stopTimer();
		super.onStop();
	}

}
