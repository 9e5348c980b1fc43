/*
 * Builds the store screen in onCreate: it scales the layout, labels the seven pack buttons with
 * prices for the current channel, and sets up the banners, page swiping and the guide animation. A
 * pack tap is routed by channel: GooglePlay goes to the billing service, Amazon and Dcn open their
 * purchase activities with product extras, and any other channel asks the server for an order.
 * Once the order is open, notifyMessage pays it through Alipay on a worker thread and
 * PayResultHandler gets the result. paymentInProgress is static, so it is shared by every
 * instance; it blocks new taps and keeps the buttons disabled until the order fails or
 * PayResultHandler clears it.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.app.ProgressDialog;
import android.content.Intent;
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

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.officers_hire.OfficersHireActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.callback.IntStringListener;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.google.billing.BillingService;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;
import com.rentevo.galaxyempire.google.utils.tuple.Triple;

/**
 * Dark matter store of the channels without a store screen of their own: Google Play billing,
 * Amazon in-app purchase, DCN prepaid cards, and otherwise Alipay on an order of the game server.
 * Its three pages of packs snap and its banners loop as on GvMainStoreActivity.
 */
public class MainStoreActivity extends GEActivity implements View.OnClickListener, IntStringListener {

	static String appKey = "MainStoreActivity";

	/**
	 * Set while an Alipay order is being paid; PayResultHandler clears it.
	 */
	static boolean paymentInProgress = false;

	/**
	 * The pack buttons, in the order of the product tables of DarkMatterPurchaseHelper.
	 */
	private static final int[] productButtonIds = { R.id.item_1_button1, R.id.item_1_button2,
			R.id.item_2_button1, R.id.item_2_button2, R.id.item_3_button1, R.id.item_3_gift,
			R.id.item_3_button2 };

	/**
	 * Parallel to productButtonIds: the button at index i has the id at index i, which is how
	 * onClick finds a product's index.
	 */
	private Button[] productButtons = new Button[productButtonIds.length];

	LoadingView loadingView;
	private ProgressDialog progressDialog;
	/**
	 * Created with the activity, so it is ready before any payment thread can post to it.
	 */
	private Handler payResultHandler = new PayResultHandler(this);
	private BillingService billingService;

	/**
	 * The Alipay order being paid: PayResultHandler records it once the payment succeeds.
	 */
	boolean needsOrderRecord = false;
	/**
	 * The user id followed by the current time in milliseconds with no separator, built in
	 * onClick; for example, user 42 at time 1234 gives 421234.
	 */
	String outTradeNo;
	String itemCode;
	private String itemTitle;
	/**
	 * Sent as total_fee in the order string; it comes from the third value of the product triple.
	 */
	private int itemPrice;

	View arrowView;
	/**
	 * 0 makes updateAnimationState restart the arrow with the fade-in animation; any other value
	 * uses the fade-out.
	 */
	int arrowAnimState = 0;
	Animation arrowFadeInAnim;
	Animation arrowFadeOutAnim;

	View noticeView;
	int noticeAnimState = 0;
	Animation noticeSlideInAnim;
	Animation noticeSlideOutAnim;

	/**
	 * Design sizes in unscaled units, scaled once in initLayout. Pages start at pendingFlag,
	 * designWidth and designHeight; a drag longer than scaledSpacing turns the page.
	 */
	float scrollPosition = 0;
	int scaledSpacing = 50;
	int designWidth = 412;
	int designHeight = 822;
	int pendingFlag = 0;
	/**
	 * Starts at 1, the first page, which matches the banner setup in initLayout.
	 */
	int menuState = 1;
	HorizontalScrollView scrollView;
	AnimationDrawable animatedButtonDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen scale must be worked out before scaleViewGroup and initLayout use it.
		GameHelper.updateScreenScale();
		setContentView(R.layout.store_main_gv);
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.root));
		// Makes the volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The gift wall belongs to the Rentevo channels.
		findViewById(R.id.button_gift).setVisibility(View.GONE);
		loadingView = (LoadingView) findViewById(R.id.loading_view);

		// Each button gets the price label at its own index, so the price tables must list
		// products in the same order as productButtonIds.
		for (int i = 0; i < productButtonIds.length; i++) {
			productButtons[i] = (Button) findViewById(productButtonIds[i]);
			productButtons[i].setText(getPriceLabel(i));
			productButtons[i].setOnClickListener(this);
		}

		// The billing service is only fetched on GooglePlay, and onClick uses it only in that
		// channel's case.
		if (GameConfig.platform == StoreChannel.GooglePlay) {
			billingService = BillingService.getInstance();
		}
		initLayout();
	}

	/**
	 * Picks the label from the channel's price table. Any other channel builds it from the third
	 * value of createCnProduct, the integer price, behind a currency prefix; a price of 6, for
	 * example, is shown as that prefix followed by 6.
	 */
	private String getPriceLabel(int index) {
		switch (GameConfig.platform) {
		case GooglePlay:
			return DarkMatterPurchaseHelper.priceLabelsGoogle[index];
		case Amazon:
			return DarkMatterPurchaseHelper.priceLabelsUsd[index];
		case Dcn:
			return DarkMatterPurchaseHelper.priceLabelsCny[index];
		default:
			return "\uffe5" + DarkMatterPurchaseHelper.createCnProduct(productButtonIds[index]).third;
		}
	}

	private void initLayout() {
		// The design sizes are scaled in place, so running initLayout a second time would scale
		// them twice.
		scaledSpacing = GameHelper.scaleValue(scaledSpacing);
		designWidth = GameHelper.scaleValue(designWidth);
		designHeight = GameHelper.scaleValue(designHeight);

		noticeSlideInAnim = AnimationUtils.loadAnimation(this, R.anim.main_store_spin_in);
		noticeSlideOutAnim = AnimationUtils.loadAnimation(this, R.anim.main_store_spin_out);
		arrowFadeInAnim = AnimationUtils.loadAnimation(this, R.anim.main_store_blink_on);
		arrowFadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.main_store_blink_off);
		// Each banner's two animations get listeners from the helper classes, which receive the
		// activity.
		noticeSlideInAnim.setAnimationListener(new PageFlipForwardListener(this));
		noticeSlideOutAnim.setAnimationListener(new PageFlipBackListener(this));
		arrowFadeInAnim.setAnimationListener(new ImageSlideForwardListener(this));
		arrowFadeOutAnim.setAnimationListener(new ImageSlideBackListener(this));

		// The black hole guide animation only runs while quest9Guide is set; onDetailClick clears
		// the flag.
		if (GameSettings.quest9Guide) {
			ImageButton darkMatterButton = (ImageButton) findViewById(R.id.button_dark_matter);
			darkMatterButton.setBackgroundResource(R.anim.store_black_hole_anim);
			animatedButtonDrawable = (AnimationDrawable) darkMatterButton.getBackground();
			// The Handler is made on the UI thread in onCreate, so the restart task runs there 50
			// ms later.
			new Handler().postDelayed(new TickerRestartTask(this), 50L);
		}

		// Page 1 shows only the arrow banner, as menuState 1 wants.
		noticeView = findViewById(R.id.main_store_top_banner);
		// The notice banner starts hidden and the arrow starts fading in, matching menuState 1.
		noticeView.setVisibility(View.GONE);
		arrowView = findViewById(R.id.main_store_bottom_banner);
		arrowView.startAnimation(arrowFadeInAnim);

		scrollView = (HorizontalScrollView) findViewById(R.id.ms_scroll_view);
		// Page turns come from this touch listener rather than from the scroll view's own
		// scrolling.
		scrollView.setOnTouchListener(new PageSwipeTouchListener(this));
	}

	public void setButtonsEnabled(boolean enable) {
		for (Button button : productButtons) {
			button.setEnabled(enable);
		}
	}

	@Override
	public void onResume() {
		// The buttons are set before super.onResume. Because paymentInProgress is static, they
		// stay disabled on return while an earlier Alipay payment is still running.
		setButtonsEnabled(!paymentInProgress);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while an Alipay order is open, even on buttons that are still enabled.
		if (paymentInProgress) {
			return;
		}
		// A linear search for the tapped id; only the pack buttons get this listener, so the id is
		// always found. For example, item_2_button1 gives index 2.
		int index = 0;
		while (productButtonIds[index] != v.getId()) {
			index++;
		}

		switch (GameConfig.platform) {
		case GooglePlay:
			// When purchases are off, dialog 2 is shown and the buttons stay enabled.
			if (!DarkMatterPurchaseHelper.enabled) {
				showDialog(2);
				return;
			}
			// The buttons are disabled before the purchase request goes out; dialog 1 is shown
			// when purchase returns false.
			setButtonsEnabled(false);
			if (!billingService.purchase(
					(String) DarkMatterPurchaseHelper.createGoogleProduct(v.getId()).first,
					"inapp", BuildingEffects.getInstance().getGameContext().getUsername())) {
				showDialog(1);
			}
			break;
		case Amazon: {
			Intent intent = new Intent(this, AmazonBuyDarkMaterialActivity.class);
			// Amazon uses the same product ids as Google Play.
			intent.putExtra("itemid", (String) DarkMatterPurchaseHelper.createGoogleProduct(v.getId()).first);
			startActivity(intent);
			break;
		}
		case Dcn: {
			// "￥10" is the pack ge_dcn_darkmatter_010.
			String price = DarkMatterPurchaseHelper.priceLabelsCny[index].substring(1);
			Intent intent = new Intent(this, DcnBuyDarkMaterialActivity.class);
			// Each CNY label must be one prefix character followed by an integer, or parseInt
			// throws.
			intent.putExtra("itemid", String.format("ge_dcn_darkmatter_%03d", Integer.parseInt(price)));
			// The dark matter count comes from the same index as the price.
			intent.putExtra("count", String.valueOf(DarkMatterPurchaseHelper.dcnAmounts[index]));
			intent.putExtra("price", price);
			startActivity(intent);
			break;
		}
		default: {
			// The server opens the order first; notifyMessage then pays it through Alipay.
			Triple product = DarkMatterPurchaseHelper.createCnProduct(v.getId());
			itemCode = (String) product.first;
			itemTitle = (String) product.second;
			itemPrice = (Integer) product.third;
			// Together with needsOrderRecord and paymentInProgress, this is set before the request
			// is sent, so a second tap returns early at the guard.
			outTradeNo = String.format("%d%d", BuildingEffects.getInstance().getGameContext()
					.getUserId(), System.currentTimeMillis());
			needsOrderRecord = true;
			paymentInProgress = true;
			setButtonsEnabled(false);
			loadingView.show();
			// This activity is the listener: notifyMessage receives the notify url once the order
			// is open, and notifyCode receives the failure code otherwise.
			RequestManager.getInstance().sendAlipayOrder(itemCode, outTradeNo, this);
			break;
		}
		}
	}

	@Override
	public void notifyMessage(String notifyUrl) {
		// Builds the order string from the saved fields; for example outTradeNo 421234, title T,
		// price 6 and url U give out_trade_no="421234"&subject="T"&total_fee="6"&notify_url="U".
		String orderInfo = String.format(
				"out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%d\"&notify_url=\"%s\"",
				outTradeNo, itemTitle, itemPrice, notifyUrl);
		// The dialog is kept in a field so that dismissProgress can close it when the result comes
		// back.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.waiting_connect_network));
		// The payment runs off the UI thread and posts its result to payResultHandler.
		new Thread(new AlipayPayRunnable(this, orderInfo, payResultHandler)).start();
	}

	@Override
	public void notifyCode(int code) {
		// The order could not be opened, so nothing is paid.
		paymentInProgress = false;
		needsOrderRecord = false;
		// Undoes what onClick set up before sending the order request.
		loadingView.hide();
		setButtonsEnabled(true);
	}

	/** The Alipay payment has answered: the packs can be bought again. */
	void dismissProgress() {
		// The null check lets this run when no dialog is open, as it does from onDestroy after a
		// payment has already ended.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		setButtonsEnabled(true);
	}

	/**
	 * Only the close button is handled; other ids do nothing.
	 */
	public void onClose(View view) {
		switch (view.getId()) {
		case R.id.main_store_scr_close_button:
			onBackPressed();
			break;
		}
	}

	/**
	 * Opens officer hiring or the dark matter shop, depending on which detail button was tapped.
	 */
	public void onDetailClick(View view) {
		switch (view.getId()) {
		case R.id.button_hire:
			startActivity(new Intent(this, OfficersHireActivity.class));
			break;
		case R.id.button_dark_matter:
			// The first tap stops the guide animation for good.
			if (animatedButtonDrawable != null) {
				animatedButtonDrawable.stop();
				view.setBackgroundResource(R.drawable.store_black_hole);
				// Clearing the flag means later onCreate calls skip the guide animation.
				GameSettings.quest9Guide = false;
			}
			startActivity(new Intent(this, StoreBuyActivity.class));
			break;
		}
	}

	/**
	 * menuState 1 shows only the arrow banner, 2 both, 3 only the notice banner. A banner starts
	 * its current animation only when it goes from hidden to visible.
	 */
	final void updateAnimationState() {
		// For example, going from menuState 2 to 3 hides the arrow and leaves the notice banner
		// running, while going from 3 to 1 shows the arrow and hides the notice.
		if (menuState != 3) {
			if (arrowView.getVisibility() != View.VISIBLE) {
				arrowView.setVisibility(View.VISIBLE);
				// The arrow restarts from the animation its state points at, rather than always
				// fading in.
				arrowView.startAnimation(arrowAnimState == 0 ? arrowFadeInAnim : arrowFadeOutAnim);
			}
		} else if (arrowView.getVisibility() == View.VISIBLE) {
			// The animation is cleared before the view is hidden, so it does not keep running on a
			// gone view.
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
		}

		if (menuState != 1) {
			if (noticeView.getVisibility() != View.VISIBLE) {
				noticeView.setVisibility(View.VISIBLE);
				noticeView.startAnimation(noticeAnimState == 0 ? noticeSlideInAnim : noticeSlideOutAnim);
			}
		} else if (noticeView.getVisibility() == View.VISIBLE) {
			// The notice banner follows the same rule as the arrow, with its own state and
			// animations.
			noticeView.clearAnimation();
			noticeView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any open progress dialog and re-enables the buttons before the activity goes.
		dismissProgress();
		super.onDestroy();
	}
}
