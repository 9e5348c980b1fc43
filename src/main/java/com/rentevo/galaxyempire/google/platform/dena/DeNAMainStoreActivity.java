/*
 * Shows a scaled store window with seven dark matter pack buttons, a balance button, links to the
 * hire and buy screens, and a hint/banner image pair driven by layoutState. onCreate scales the
 * size fields, then initLayout scales the view tree, calls initViews to bind the buttons, and
 * starts the banner animation. A pack tap records selectedItemId, disables the pack buttons, shows
 * the loading overlay and asks RequestManager for a token. onMessage passes a string to authorize,
 * and onText starts the Debit transaction that reads selectedItemId. The lifecycle overrides keep
 * GameHelper.activity and Ralnevan in step with this screen.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.activity.officers_hire.OfficersHireActivity;
import com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.callback.IntStringHandler;
import com.rentevo.galaxyempire.google.callback.StringIntSignal;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.bank.ItemData;
import com.ralnevan.android.notification.AbstractRalnevanActivity;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Auth;
import com.ralnevan.android.social.common.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * Store screen listing seven dark matter packs. A purchase runs as a server request, then a token
 * authorization and a Ralnevan transaction, driven by the callbacks at the end.
 */
public class DeNAMainStoreActivity extends AbstractRalnevanActivity
					implements View.OnClickListener, IntStringHandler, StringIntSignal {

	HorizontalScrollView scrollView = null;
	ImageView hintView = null;
	ImageView bannerView = null;
	/**
	 * These are base-unit sizes. onCreate rescales topMargin, contentWidth and contentHeight once
	 * with GameHelper.scaleValue, so from then on they hold device pixels, while scrollOffset and
	 * scrollRatio keep their zero start.
	 */
	int topMargin = 50;
	int scrollOffset = 0;
	int contentWidth = 412;
	int contentHeight = 822;
	// 1: banner only, 2: hint and banner, 3: hint only
	int layoutState = 1;
	float scrollRatio = 0.0f;

	/**
	 * initLayout loads the four animations and gives each one a listener object that holds this
	 * activity.
	 */
	Animation hintInAnimation = null;
	Animation hintAltAnimation = null;
	Animation bannerInAnimation = null;
	Animation bannerAltAnimation = null;
	/**
	 * In updateAnimations, 0 picks the "in" animation and 1 the alternate. Any other value makes
	 * the view visible without starting an animation.
	 */
	int hintAnimIndex = 0;
	int bannerAnimIndex = 0;

	private ImageView backgroundImage;

	private Button darkMatter1Button = null;
	private Button darkMatter5Button = null;
	private Button darkMatter10Button = null;
	private Button darkMatter20Button = null;
	private Button darkMatter50Button = null;
	private Button darkMatter80Button = null;
	private Button darkMatter150Button = null;
	private Button closeButton = null;
	
	LoadingView loadingView;
	RelativeLayout overlayLayout = null;

	String pendingId = "";
	/**
	 * onClick writes this and startPurchase reads it after the token and auth steps. The pack
	 * buttons are disabled in between, so it stays on the chosen item.
	 */
	String selectedItemId = "";
	
	private ImageButton hireButton = null;
	private ImageButton storeButton = null;
	
	/**
	 * This is non-null only when GameSettings.quest9Guide was set during initLayout. The click
	 * handlers use it to know that the glow has to be stopped and replaced.
	 */
	AnimationDrawable glowAnimation;
	
	/**
	 * onPause sets this, so onResume re-registers this screen as GameHelper.activity only after a
	 * real pause.
	 */
	protected boolean paused = false;
	protected boolean restored = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registers the screen as GameHelper's current activity and counts it as active.
		// onDestroy undoes the count with deleteActiveActivity.
		GameHelper.activity = this;
		GameHelper.addActiveActivity();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The content view must be set before initLayout, because initLayout and initViews look up
		// every view by id.
		setContentView(R.layout.main_store_layout);
		topMargin = GameHelper.scaleValue(topMargin);
		contentWidth = GameHelper.scaleValue(contentWidth);
		contentHeight = GameHelper.scaleValue(contentHeight);
		initLayout();
		
		backgroundImage = (ImageView) findViewById(R.id.MainStore_Image);
		// The background is chosen by the country_code string resource. "cn" gets the alternate
		// image and every other code gets the default store background.
		if (getResources().getString(R.string.country_code).equals(String.format("cn"))) {
			backgroundImage.setBackgroundResource(R.drawable.bg_muerancn);
		} else {
			backgroundImage.setBackgroundResource(R.drawable.store_main_bg);		
		}
        
        // The balance button is built from an unscaled 225x75 rect. It is then placed at a scaled
        // 160x57 size with a scaled (320, 77) top-left margin inside the root RelativeLayout.
        BalanceButton balanceButton = Service.getBalanceButton(new Rect(0, 0, 225, 75));
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.RLayout_MainStore);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GameHelper.scaleValue(160),
        		GameHelper.scaleValue(57));
        params.setMargins(
        		GameHelper.scaleValue(320),
        		GameHelper.scaleValue(77),
        		0, 0);
        layout.addView(balanceButton, params);
	}
	
	private void initViews(){
		overlayLayout = (RelativeLayout)findViewById(R.id.loadingOverlay);
		// An alpha of 50 out of 255 keeps the overlay mostly see-through. onClick makes it visible
		// when a purchase starts.
		overlayLayout.getBackground().setAlpha(50);
		
		hireButton = (ImageButton)findViewById(R.id.MainStore_Btn_Hire);
		storeButton = (ImageButton)findViewById(R.id.MainStore_Btn_Store);
		storeButton.setOnClickListener(this);
		hireButton.setOnClickListener(this);
		closeButton = (Button)findViewById(R.id.StoreMain_Btn_Close);
		closeButton.setOnClickListener(this);
		
		darkMatter1Button = (Button)findViewById(R.id.MainStoreCash_Dete_Btn_1);
		darkMatter5Button = (Button)findViewById(R.id.MainStoreCash_Dete_Btn_2);
		darkMatter10Button = (Button)findViewById(R.id.MainStoreCash_Dete_Btn_3);
		darkMatter20Button = (Button)findViewById(R.id.MainStoreCash_Dete_Btn_4);
		darkMatter50Button = (Button)findViewById(R.id.MainStoreCash_Dete_Btn_5);
		darkMatter80Button = (Button)findViewById(R.id.MainStoreCash_Dete_Btn_6);
		darkMatter150Button = (Button)findViewById(R.id.MainStoreCash_Dete_Btn_7);
		
		// The labels store_buy_1 to store_buy_7 follow the same order as the buttons and as the
		// item ids in onClick.
		darkMatter1Button.setText(getResources().getString(R.string.store_buy_1));
		darkMatter5Button.setText(getResources().getString(R.string.store_buy_2));
		darkMatter10Button.setText(getResources().getString(R.string.store_buy_3));
		darkMatter20Button.setText(getResources().getString(R.string.store_buy_4));
		darkMatter50Button.setText(getResources().getString(R.string.store_buy_5));
		darkMatter80Button.setText(getResources().getString(R.string.store_buy_6));
		darkMatter150Button.setText(getResources().getString(R.string.store_buy_7));
		
		darkMatter1Button.setOnClickListener(this);
		darkMatter5Button.setOnClickListener(this);
		darkMatter10Button.setOnClickListener(this);
		darkMatter20Button.setOnClickListener(this);
		darkMatter50Button.setOnClickListener(this);
		darkMatter80Button.setOnClickListener(this);
		darkMatter150Button.setOnClickListener(this);
		loadingView = (LoadingView)findViewById(R.id.loadview);
	}

	/**
	 * Only the seven pack buttons are toggled, so close, hire and store stay usable while a
	 * purchase runs.
	 */
	void setButtonsEnabled(boolean isEnabled){
		darkMatter1Button.setEnabled(isEnabled);
		darkMatter5Button.setEnabled(isEnabled);
		darkMatter10Button.setEnabled(isEnabled);
		darkMatter20Button.setEnabled(isEnabled);
		darkMatter50Button.setEnabled(isEnabled);
		darkMatter80Button.setEnabled(isEnabled);
		darkMatter150Button.setEnabled(isEnabled);
	}
	
	private void initLayout() {
		// The window is fixed at a scaled 480x800, and the whole view tree is scaled before
		// initViews reads views from it.
		getWindow().setLayout(GameHelper.scaleValue(480), GameHelper.scaleValue(800));
		
		GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.RLayout_MainStore));
		initViews();
		
		
		hintInAnimation = AnimationUtils.loadAnimation(this, R.anim.store_in_anim);
		bannerInAnimation = AnimationUtils.loadAnimation(this, R.anim.store_front_2nd_anim);
		
		hintAltAnimation = AnimationUtils.loadAnimation(this, R.anim.store_out_anim);
		bannerAltAnimation = AnimationUtils.loadAnimation(this, R.anim.store_back_2nd_anim);
		
		// The glow shows only while the static GameSettings.quest9Guide is set. The first tap on
		// the store button clears it for every later screen.
		if (GameSettings.quest9Guide) {
			storeButton.setBackgroundResource(R.anim.store_glow_animation);
			glowAnimation = (AnimationDrawable) storeButton.getBackground();
			// RestartTask is posted to run 50 ms later on the current thread's Handler instead of
			// running inside onCreate.
			new Handler().postDelayed(new RestartTask(this), 50);
		}
		
		hintInAnimation.setAnimationListener(new HintFrontAnimationListener(this));
		hintAltAnimation.setAnimationListener(new HintBackAnimationListener(this));
		bannerInAnimation.setAnimationListener(new HintFrontSecAnimationListener(this));
		bannerAltAnimation.setAnimationListener(new HintBackSecAnimationListener(this));
		
		hintView = (ImageView)findViewById(R.id.MainStore_Image_hint);
		// The hint starts hidden and the banner animates in, which matches the initial layoutState
		// of 1 (banner only).
		hintView.setVisibility(View.GONE);
		
		bannerView = (ImageView)findViewById(R.id.MainStore_Image_banner);
		bannerView.startAnimation(bannerInAnimation);
		
		scrollView = (HorizontalScrollView) findViewById(R.id.MainStore_ScrollView);
		
		scrollView.setOnTouchListener(new SnapScrollTouchListener(this));
	}
	
	/**
	 * This handles the close button by id and ignores every other id.
	 */
	public void onClose(View view) {
		switch (view.getId()) {
		case R.id.StoreMain_Btn_Close:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Hire and store get the same handling as in onClick, including clearing the guide glow before
	 * the buy screen opens.
	 */
	public void onDetailClick(View view) {
		switch (view.getId()) {
		case R.id.MainStore_Btn_Hire:
			startActivity(new Intent(this, OfficersHireActivity.class));
			break;
		case R.id.MainStore_Btn_Store:
			if (glowAnimation != null) {
				glowAnimation.stop();				
				storeButton.setBackgroundResource(R.drawable.cash_detail_icon);
				GameSettings.quest9Guide = false;
			}
			startActivity(new Intent(this, StoreBuyActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Brings visibility in line with layoutState without restarting views that are already shown.
	 * A view being shown plays the animation its index selects, and a view being hidden has its
	 * animation cleared first. Example: state 3 with the hint gone and the banner visible makes
	 * the hint visible, plays hintInAnimation if hintAnimIndex is 0, then hides the banner. Values
	 * other than 1, 2 and 3 change nothing.
	 */
	final void updateAnimations() {
		if (layoutState == 1) {
			if (hintView.getVisibility() == View.VISIBLE) {
				hintView.clearAnimation();
				hintView.setVisibility(View.GONE);
			}
	
			if (bannerView.getVisibility() != View.VISIBLE) {
				bannerView.setVisibility(View.VISIBLE);
					if (bannerAnimIndex == 0) {
						bannerView.startAnimation(bannerInAnimation);
					}else if (bannerAnimIndex == 1) {
						bannerView.startAnimation(bannerAltAnimation);
					}
			}
		}else if (layoutState == 2) {
			if (hintView.getVisibility() != View.VISIBLE) {
				hintView.setVisibility(View.VISIBLE);
				if (hintAnimIndex == 0) {
					hintView.startAnimation(hintInAnimation);
				}
				
				if (hintAnimIndex == 1) {
					hintView.startAnimation(hintAltAnimation);
				}
			}
	
			if (bannerView.getVisibility() != View.VISIBLE) {
				bannerView.setVisibility(View.VISIBLE);
					if (bannerAnimIndex == 0) {
						bannerView.startAnimation(bannerInAnimation);
					}else if (bannerAnimIndex == 1) {
						bannerView.startAnimation(bannerAltAnimation);
					}
			}
		}else if (layoutState == 3) {
			if (hintView.getVisibility() != View.VISIBLE) {
				hintView.setVisibility(View.VISIBLE);
				if (hintAnimIndex == 0) {
					hintView.startAnimation(hintInAnimation);
				}
				
				if (hintAnimIndex == 1) {
					hintView.startAnimation(hintAltAnimation);
				}
			}
	
			if (bannerView.getVisibility() == View.VISIBLE) {
				bannerView.clearAnimation();
				bannerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The navigation cases return. The pack cases break so they fall through to the shared
		// purchase start below.
		switch(v.getId()){
		case R.id.StoreMain_Btn_Close:
			this.finish();
			return;

		case R.id.MainStore_Btn_Store:
			if (glowAnimation != null) {
				glowAnimation.stop();				
				storeButton.setBackgroundResource(R.drawable.cash_detail_icon);
				GameSettings.quest9Guide = false;
			}
			startActivity(new Intent(this, StoreBuyActivity.class));
			return;

		case R.id.MainStore_Btn_Hire:
			startActivity(new Intent(this, OfficersHireActivity.class));
			return;

		// Each pack button maps to one item id, and startPurchase bills that id.
		case R.id.MainStoreCash_Dete_Btn_1:
			selectedItemId = "ge_cn_darkmatter_001";
			break;

		case R.id.MainStoreCash_Dete_Btn_2:
			selectedItemId = "ge_cn_darkmatter_005";
			break;

		case R.id.MainStoreCash_Dete_Btn_3:
			selectedItemId = "ge_cn_darkmatter_010";
			break;

		case R.id.MainStoreCash_Dete_Btn_4:
			selectedItemId = "ge_cn_darkmatter_020";
			break;

		case R.id.MainStoreCash_Dete_Btn_5:
			selectedItemId = "ge_cn_darkmatter_050";
			break;

		case R.id.MainStoreCash_Dete_Btn_6:
			selectedItemId = "ge_cn_darkmatter_080";
			break;

		case R.id.MainStoreCash_Dete_Btn_7:
			selectedItemId = "ge_cn_darkmatter_150";
			break;
		}

		// purchase flow: request first, the callbacks continue with auth and the transaction
		setButtonsEnabled(false);
		loadingView.show();
		overlayLayout.setVisibility(View.VISIBLE);
		
		// This activity is passed as the handler, so the token reply comes back through this
		// class's callback methods.
		RequestManager.getInstance().sendDenaRequestToken(this);
	}
	
	private void startPurchase() {
		// Builds a billing list with one item, selectedItemId at quantity 1, and hands it to
		// Debit.createTransaction with a fixed comment. PurchaseCallback receives the outcome.
		List<Debit.BillingItem> billingItems = new ArrayList<Debit.BillingItem>();
		Debit.BillingItem billingItem = new Debit.BillingItem();
		ItemData itemData = new ItemData();
		itemData.setId(selectedItemId);
		billingItem.setItem(itemData);
		billingItem.setQuantity(1);
		billingItems.add(billingItem);
		
		Debit.createTransaction(billingItems, "no comment", new PurchaseCallback(this));
	}
	
	private void authorize(String token) {
		// AuthTokenCallback wraps this activity and receives the authorization result.
		Auth.authorizeToken(token, new AuthTokenCallback(this));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	public void onDestroy() {
		// This drops the screen from GameHelper's active count before the superclass teardown
		// runs.
		GameHelper.deleteActiveActivity();
		super.onDestroy();
		// Ralnevan is told to stop only here, on destroy, not in onStop.
		Ralnevan.onStop();
	}
	
	@Override
	public void onPause() {
		// The flag is set before super so that the next onResume reclaims GameHelper.activity.
		paused = true;
		super.onPause();
		Ralnevan.onPause();
		com.umeng.a.a_2.a(this);
	}
	
	@Override
	public void onStop() {
		// activityStopped here pairs with activityRestarted in onRestart.
		GameHelper.activityStopped();
		super.onStop();
	}
	
	@Override
	public void onResume() {
		if (paused) {
			paused = false;
			GameHelper.activity = this;
		}
		// Every resume also tells the planet screen to resume from background when its static
		// instance exists.
		if (PlanetActivity.instance != null) {
			PlanetActivity.instance.resumeFromBackground();
		}
		// Ralnevan gets this activity before its own onResume runs.
		Ralnevan.setCurrentActivity(this);
		super.onResume();
		Ralnevan.onResume();
		com.umeng.a.a_2.b(this);
	}
	
	@Override
	protected void onRestart() {
		GameHelper.activityRestarted();
		super.onRestart();
		Ralnevan.onRestart();
	}
	
	@Override
	public void onText(String text) {
		startPurchase();
	}

	/**
	 * Index and code signals are ignored on this screen.
	 */
	@Override
	public void onIndex(int index) {

	}

	@Override
	public void onMessage(String message) {
		authorize(message);
	}

	@Override
	public void onCode(int code) {

	}
}
