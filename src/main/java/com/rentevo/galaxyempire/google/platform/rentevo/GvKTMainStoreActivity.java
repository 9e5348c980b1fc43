/*
 * Store screen built on KTInAppActivity. onCreate binds six price buttons labelled from
 * PlatformConfig.priceLabelsKrw, sets up the scroll-arrow animations, registers with the cpi
 * GiftManager and flags a gift request that the first onResume sends. A price button click creates
 * an order id and product code; once the server accepts, onText keeps the returned id and passes
 * appId and productId to the inherited method a, and onLongValue later closes that id in
 * GameDataStore. Gift JSON from GiftManager is relayed to the game server as in GvGiftsActivity,
 * and lifecycle callbacks keep GameHelper's activity bookkeeping and the analytics agent in step.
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

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.officers_hire.OfficersHireActivity;
import com.rentevo.galaxyempire.google.activity.store.DarkMatterPurchaseHelper;
import com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntLongHandler;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.callback.StringIntListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.kt.olleh.inapp.KTInAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KT store screen. Buying runs in two steps: sendCreateLgKtOrder answers through onText or onCount,
 * and the order is then confirmed through onLongValue or onIntValue.
 */
public class GvKTMainStoreActivity extends KTInAppActivity implements
		View.OnClickListener, IntLongListener, IntLongHandler,
		StringIntListener, com.rentevo.nexus2.cpi.GiftListener {
	private ImageButton storeButton;
	private Button tabButton1;
	private Button tabButton2;
	private Button tabButton3;
	private Button tabButton4;
	private Button tabButton5;
	private Button tabButton6;
	private TextView countText;
	AnimationDrawable storeAnimation;
	private ImageButton giftButton;
	public String productId;

	HorizontalScrollView scrollView = null;
	ImageView leftArrow = null;
	ImageView rightArrow = null;

	/**
	 * slideStep, panelWidth and panelHeight start as unscaled layout values and are replaced by
	 * their GameHelper.scaleValue results in initAnimations, so they are in screen units only
	 * after it has run.
	 */
	int slideStep = 50;
	int scrollOffset = 0;
	int panelWidth = 412;
	int panelHeight = 822;

	/**
	 * Selects the arrow layout in updateArrows: 1 shows only the right arrow, 2 shows both and 3
	 * shows only the left; any other value changes nothing.
	 */
	int arrowState = 1;

	float scrollRatio = 0.0f;

	Animation leftInAnimation = null;
	Animation leftOutAnimation = null;
	Animation rightInAnimation = null;
	Animation rightOutAnimation = null;

	/**
	 * Choose the animation updateArrows starts when an arrow becomes visible: 0 the in animation,
	 * 1 the out animation, and any other value none.
	 */
	int leftAnimIndex = 0;
	int rightAnimIndex = 0;

	private ImageView leftHint = null;
	private ImageView rightHint = null;

	protected boolean paused = false;
	/**
	 * Set at the end of onCreate and cleared by the first onResume, so requestGift is sent once
	 * per activity instance.
	 */
	private boolean needsGiftRequest = false;
	/**
	 * orderId is the client id sent with sendCreateLgKtOrder; pendingOrderId is the value the
	 * server returns through onText and the one onLongValue closes in GameDataStore.
	 */
	String orderId = "";
	String pendingOrderId = "";

	public int storeMode = 0;
	public int storeCount = 0;
	public int storeIndex = 0;
	public Bundle savedState = null;

	/**
	 * Passed together with productId to the inherited a call in onText.
	 */
	public String appId = "YOUR_KT_APP_ID";
	LoadingView loadingView = null;
	MessageDialog giftDialog = null;

	/**
	 * Built with a reference to this activity and handed to the inherited a method by loadGifts.
	 */
	com.kt.olleh.inapp.e_2 giftCallback = new KtPurchaseCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GameHelper.activity points at this screen from creation; onResume points it back here
		// after a pause.
		GameHelper.activity = this;
		Log.d("Debug", "GvSKTMainStroreActivity onCreate");
		setContentView(R.layout.mainstore);
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.layoutMainList));
		// Must run before initAnimations, setTabLabels and initCpiAndPromo, which use the buttons
		// found here. initAnimations must in turn precede initCpiAndPromo, because it finds
		// leftHint, rightHint and countText, which initCpiAndPromo may hide.
		initViewsWrapper();
		initAnimations();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setTabLabels();
		initCpiAndPromo();
		loadGifts();
		needsGiftRequest = true;
		// Paired with deleteActiveActivity in onDestroy.
		GameHelper.addActiveActivity();
	}

	private void initCpiAndPromo() {
		com.rentevo.nexus2.cpi.GiftManager.setDuration(1);
		com.rentevo.nexus2.cpi.GiftManager.init(this, PlatformConfig.getServiceCode(),
				com.rentevo.lib.checker.GameConfig.getGameId(),
				com.rentevo.lib.checker.GameConfig.getCompanyId(),
				com.rentevo.lib.checker.GameConfig.getMarketId());

		com.rentevo.nexus2.cpi.GiftManager.setButton(giftButton);
		com.rentevo.nexus2.cpi.GiftManager.setListener(this);

		if (BuildingEffects.getInstance().actionButton != null) {
			System.out.println(
					"---------------------" + BuildingEffects.getInstance().actionButton.getVisibility());
		}
		// A non-zero BuildingEffects mode removes the left hint, count text and gift button from
		// the layout and moves the right hint to an unscaled 5-pixel left margin.
		if (BuildingEffects.getInstance().mode != 0) {
			this.leftHint.setVisibility(View.GONE);
			this.countText.setVisibility(View.GONE);
			this.giftButton.setVisibility(View.GONE);
			((RelativeLayout.LayoutParams) this.rightHint
					.getLayoutParams()).leftMargin = 5;
		}
	}

	private void loadGifts() {
		d();
		a(giftCallback);
	}

	private void setTabLabels() {
		// priceLabelsKrw must hold at least six entries; index i labels the i-th button in
		// findViews order, so index 5 labels item_3_gift.
		tabButton1.setText(PlatformConfig.priceLabelsKrw[0]);
		tabButton2.setText(PlatformConfig.priceLabelsKrw[1]);
		tabButton3.setText(PlatformConfig.priceLabelsKrw[2]);
		tabButton4.setText(PlatformConfig.priceLabelsKrw[3]);
		tabButton5.setText(PlatformConfig.priceLabelsKrw[4]);
		tabButton6.setText(PlatformConfig.priceLabelsKrw[5]);
	}

	private void initViewsWrapper() {
		findViews();
	}

	private void findViews() {
		giftButton = (ImageButton) findViewById(R.id.mainstore_gift_button);
		giftButton.setOnClickListener(this);

		tabButton1 = (Button) findViewById(R.id.item_1_button1);
		tabButton1.setOnClickListener(this);

		tabButton2 = (Button) findViewById(R.id.item_1_button2);
		tabButton2.setOnClickListener(this);

		tabButton3 = (Button) findViewById(R.id.item_2_button1);
		tabButton3.setOnClickListener(this);

		tabButton4 = (Button) findViewById(R.id.item_2_button2);
		tabButton4.setOnClickListener(this);

		tabButton5 = (Button) findViewById(R.id.item_3_button1);
		tabButton5.setOnClickListener(this);

		tabButton6 = (Button) findViewById(R.id.item_3_gift);
		tabButton6.setOnClickListener(this);
	}

	/**
	 * Toggles the gift button and all six price buttons together; onResume passes true each time
	 * the screen returns.
	 */
	public void setTabsEnabled(boolean value) {
		giftButton.setEnabled(value);

		tabButton1.setEnabled(value);

		tabButton2.setEnabled(value);

		tabButton3.setEnabled(value);

		tabButton4.setEnabled(value);

		tabButton5.setEnabled(value);

		tabButton6.setEnabled(value);
	}

	@Override
	public void onResume() {
		Log.d("Debug", "GvSKTMainStroreActivity onResume");
		if (needsGiftRequest) {
			needsGiftRequest = false;
			Log.d("Debug", "GvSKTMainStroreActivity requestRentevoGift");

			com.rentevo.nexus2.cpi.GiftManager.requestGift();
		}
		setTabsEnabled(true);
		super.onResume();
		// paused is set in onPause; after a pause GameHelper.activity is pointed back to this
		// screen.
		if (paused) {
			this.paused = false;
			GameHelper.activity = this;
		}
		// The planet screen's resumeFromBackground runs on each resume unless no planet instance
		// exists or GameHelper.skipPlanetResume is set.
		if ((PlanetActivity.instance != null)
				&& (!GameHelper.skipPlanetResume)) {
			PlanetActivity.instance
					.resumeFromBackground();
		}
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// Purchases run only on the Rentevo_KT channel; on any other channel every click is
		// ignored.
		switch (GameConfig.platform) {
		case Rentevo_KT: {
			int viewId = view.getId();
			switch (viewId) {
			// A click on the gift button starts no order.
			case R.id.mainstore_gift_button:
				break;
			default:
				// Any other view id is mapped to a product code, so a new clickable view
				// registered with this listener would start an order.
				productId = DarkMatterPurchaseHelper.get810ProductCode(viewId);
				// Each click makes a new UUID and overwrites orderId and productId.
				orderId = GameHelper.generateUuid();
				Log.d("Debug", "order created orderid:" + orderId);
				RequestManager.getInstance().sendCreateLgKtOrder(orderId, productId,
						(StringIntListener) this);
				// The loading view is hidden again by onCount when creation fails, or by
				// onLongValue or onIntValue after confirmation.
				this.loadingView.show();
				break;

			}
			break;
		}

		default:
			// Do Nothing.
		}
	}

	private void initAnimations() {
		// Converts the unscaled defaults; calling initAnimations again would pass the already
		// scaled values through scaleValue a second time.
		slideStep = GameHelper.scaleValue(slideStep);
		panelWidth = GameHelper.scaleValue(panelWidth);
		panelHeight = GameHelper.scaleValue(panelHeight);

		leftInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.arrow_left_in);
		rightInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.arrow_right_in);
		leftOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.arrow_left_out);
		rightOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.arrow_right_out);

		loadingView = (LoadingView) findViewById(R.id.loadingAnimation);
		storeButton = ((ImageButton) findViewById(R.id.btnStore));
		// The store button gets the frame animation only when quest9Guide is set; otherwise
		// storeAnimation stays null, which onDetailClick checks.
		if (GameSettings.quest9Guide) {
			this.storeButton.setBackgroundResource(R.anim.anim_imageview);
			this.storeAnimation = ((AnimationDrawable) this.storeButton
					.getBackground());
			// The Handler is created on the thread running onCreate, so KtRestartRunnable runs on
			// that thread's looper after 50 ms.
			new Handler().postDelayed(new KtRestartRunnable(this), 50L);
		}
		leftInAnimation
				.setAnimationListener(new KtSlideAnimListenerA(this));
		leftOutAnimation
				.setAnimationListener(new KtSlideAnimListenerB(this));
		rightInAnimation
				.setAnimationListener(new KtSlideAnimListenerC(this));
		rightOutAnimation
				.setAnimationListener(new KtSlideAnimListenerD(this));

		leftHint = (ImageView) findViewById(R.id.mainstore_storebutton_left_hint);

		rightHint = (ImageView) findViewById(R.id.mainstore_storebutton_right_hint);

		countText = (TextView) findViewById(R.id.mainstore_storebutton_number_text);

		leftArrow = (ImageView) findViewById(R.id.mainstore_achivement_left_arrow_image);
		// The left arrow starts hidden and the right arrow starts its in animation, which matches
		// arrowState 1 and rightAnimIndex 0.
		leftArrow.setVisibility(View.GONE);
		rightArrow = (ImageView) findViewById(R.id.mainstore_achivement_right_arrow_image);

		rightArrow.startAnimation(rightInAnimation);

		scrollView = (HorizontalScrollView) findViewById(R.id.scrollViewMainPanes);

		scrollView.setOnTouchListener(new KtScrollSnapListener(this));
	}

	public void onClose(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btnClosePopup:
			// Closing goes through onBackPressed, which only calls super.
			onBackPressed();
			break;
		default:
			// Do Nothing.
		}
	}

	public void onDetailClick(View view) {
		Intent intent;
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btnStore:
			// The blink is stopped only if it was started. Clearing quest9Guide keeps it
			// from starting again on later openings.
			if (this.storeAnimation != null) {
				this.storeAnimation.stop();
				this.storeButton.setBackgroundResource(R.drawable.store_button);

				GameSettings.quest9Guide = false;
			}
			intent = new Intent(this, StoreBuyActivity.class);
			startActivity(intent);
			break;
		case R.id.btnHire:
			intent = new Intent(this,
					OfficersHireActivity.class);
			startActivity(intent);
			break;
		default:
			// Do Nothing.
		}
	}

	/**
	 * Changes an arrow only when its visibility differs from the target, so repeated calls do not
	 * restart running animations; hiding clears the animation before setting GONE.
	 */
	final void updateArrows() {
		if (arrowState == 1) {
			if (leftArrow.getVisibility() == View.VISIBLE) {
				leftArrow.clearAnimation();
				leftArrow.setVisibility(View.GONE);
			}

			if (rightArrow.getVisibility() != View.VISIBLE) {
				rightArrow.setVisibility(View.VISIBLE);
				if (rightAnimIndex == 0) {
					rightArrow.startAnimation(rightInAnimation);
				} else if (rightAnimIndex == 1) {
					rightArrow.startAnimation(rightOutAnimation);
				}
			}
		} else if (arrowState == 2) {
			if (leftArrow.getVisibility() != View.VISIBLE) {
				leftArrow.setVisibility(View.VISIBLE);
				if (leftAnimIndex == 0) {
					leftArrow.startAnimation(leftInAnimation);
				}
				if (leftAnimIndex == 1) {
					leftArrow.startAnimation(leftOutAnimation);
				}
			}

			if (rightArrow.getVisibility() != View.VISIBLE) {
				rightArrow.setVisibility(View.VISIBLE);
				if (rightAnimIndex == 0) {
					rightArrow.startAnimation(rightInAnimation);
				} else if (rightAnimIndex == 1) {
					rightArrow.startAnimation(rightOutAnimation);
				}
			}
		} else if (arrowState == 3) {
			if (leftArrow.getVisibility() != View.VISIBLE) {
				leftArrow.setVisibility(View.VISIBLE);
				if (leftAnimIndex == 0) {
					leftArrow.startAnimation(leftInAnimation);
				}
				if (leftAnimIndex == 1) {
					leftArrow.startAnimation(leftOutAnimation);
				}
			}

			if (rightArrow.getVisibility() == View.VISIBLE) {
				rightArrow.clearAnimation();
				rightArrow.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSuccess(JSONObject result) {
		// The logging is wrapped so that a null result, which makes toString throw, is caught by
		// the Exception branch before the null check below.
		try {
			System.out.println(
					"gift JSON:::" + result.toString(5));
			System.out.println(
					"gift JSON:::Examplesoft add log ==> the whole string is "
							+ result.toString());
		} catch (JSONException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(
					"gift JSON:::Examplesoft add log ==> the arg0 is null.");
		}

		// As in GvGiftsActivity, the JSON text goes to the game server with this activity as
		// listener, and GiftStorage gets a copy when it is enabled.
		if (result != null) {
			RequestManager.getInstance().sendGiftIncome(result.toString(), this);
			if (GiftStorage.enabled) {
				GiftStorage.saveGift(result.toString());
				GiftStorage.sendGift(result.toString());
			}
		}
	}

	@Override
	public void onFailure(String message) {
		// Failures are only logged; no view changes, unlike the gift screen.
		if (message != null) {
			System.out.println("gift JSON:::" + message);
		}
		System.out.println(
				"gift JSON:::fail to get gift");
	}

	@Override
	public void onLongValue2(long value) {
		System.out.println(
				"gift JSON:::success to get gift from our server");
		// Only a positive value shows the dialog; for example 300 formats Gift_Coin_Message_2 with
		// 300.
		if (value > 0) {
			MessageDialog dialog = MessageDialog.createDialog().showLargeLayout();

			dialog.setTitle(getResources().getString(R.string.Congratulation));
			dialog.setMessage(getResources().getString(
					R.string.Gift_Coin_Message_2, value));

			dialog.show();
		}
	}

	@Override
	public void onIntValue2(int value) {
		// The value is not read, and the failure is only logged.
		System.out.println(
				"gift JSON:::fail to get gift from our server");
	}

	@Override
	protected void onRestart() {
		GameHelper.activityRestarted();
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// Read by onResume to point GameHelper.activity back at this screen.
		paused = true;
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		com.rentevo.nexus2.cpi.GiftManager.startTimer();
		super.onStart();
	}

	@Override
	public void onStop() {
		com.rentevo.nexus2.cpi.GiftManager.stopTimer();
		// activityStopped here pairs with activityRestarted in onRestart; the GiftManager timer
		// likewise pairs with startTimer in onStart.
		GameHelper.activityStopped();
		super.onStop();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		GameHelper.deleteActiveActivity();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Music resumes only when the window gains focus and the sound engine reports music on.
		if (hasFocus && BuildingEffects.getInstance().getSoundEngine().isMusicOn()) {
			BuildingEffects.getInstance().getSoundEngine().resumeSound();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onLongValue(long value) {
		Log.d("Debug", "order confirm request callback success");
		// Closes, with true, the order id stored by the last onText, whatever value arrives.
		GameDataStore.getInstance().closeOrder(pendingOrderId, true);
		loadingView.hide();
		// The dialog appears only for a positive value; zero or less only hides the loading view.
		if (value > 0) {
			MessageDialog dialog = MessageDialog.createDialog().showLargeLayout();

			dialog.setTitle(getResources().getString(R.string.Congratulation));
			dialog.setMessage(getResources().getString(
					R.string.Gift_Coin_Message_2, value));

			dialog.show();
		}
	}

	@Override
	public void onIntValue(int value) {
		Log.d("Debug", "order confirm request callback fail");
		// On failure the order is not closed, and pendingOrderId keeps its value.
		loadingView.hide();
	}

	@Override
	public void onText(String value) {
		Log.d("Debug", "order created success callback");
		// Stores the server's order id for onLongValue, then passes appId and the productId saved
		// by onClick to the inherited a.
		pendingOrderId = value;
		a(appId, productId);
	}

	@Override
	public void onCount(int value) {
		Log.d("Debug", "order created failed callback");
		// A failed creation only hides the loading view; the value is not read.
		loadingView.hide();

	}
}
