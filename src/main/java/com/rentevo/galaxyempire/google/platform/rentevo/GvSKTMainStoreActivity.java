/*
 * Store screen for the SKT billing platform. onCreate builds and scales six price buttons, sets up
 * the arrow and detail-button animations, registers with the CPI GiftManager and starts billing
 * setup, and later steps use views that earlier steps find. A price-button tap fills the purchase
 * fields and shows a confirm dialog whose listeners receive this activity. The first onResume
 * after creation requests a gift, onSuccess forwards the gift JSON to the server, and the answer
 * comes back through the long/int listener callbacks. onStart/onStop and onCreate/onDestroy keep
 * the GiftManager timer and GameHelper's activity tracking paired.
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

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.ap;
import com.feelingk.iap.aq;
import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.officers_hire.OfficersHireActivity;
import com.rentevo.galaxyempire.google.activity.store.DarkMatterPurchaseHelper;
import com.rentevo.galaxyempire.google.activity.store.StoreBuyActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.callback.LongValueListener;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;

import org.cocos2d.sound.SoundEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class GvSKTMainStoreActivity extends IAPActivity implements View.OnClickListener, IntLongListener, LongValueListener, com.rentevo.nexus2.cpi.GiftListener {

    private TextView titleText;
    private Button categoryButton1, categoryButton2, categoryButton3,
		categoryButton4, categoryButton5, categoryButton6;
	private ImageButton closeButton, detailButton;
	
	HorizontalScrollView scrollView = null;
	ImageView leftArrowView = null;
	ImageView rightArrowView = null;
	
	/**
	 * Design-space pixel sizes; initAnimations replaces each one with its screen-scaled value, so
	 * they hold scaled values only after onCreate.
	 */
	int offsetDp = 50;
	int scrollX = 0;
	int designWidth = 412;
	int designHeight = 822;
	
	// 1 = 오른쪽만 보임
	// 2 = 양쪽 다 보임
	// 3 = 왼쪽만 보임
	int arrowState = 1;
	
	float scrollRatio = 0.0f;
	
	Animation leftArrowShowAnim = null;
	Animation leftArrowHideAnim = null;
	
	Animation rightArrowShowAnim = null;
	Animation rightArrowHideAnim = null;
	
	/**
	 * Read by updateArrows when an arrow reappears: 0 restarts its show animation, 1 its hide
	 * animation, and any other value starts neither.
	 */
	int leftArrowAnimIndex = 0;
	int rightArrowAnimIndex = 0;
	
	private ImageView topLeftImage = null;
	private ImageView centerImage = null;
	
	AnimationDrawable detailAnimation;
	public static String lastItemTag = null;

	/**
	 * Set in onPause and cleared in onResume, which then points GameHelper.activity back at this
	 * screen.
	 */
	protected boolean paused = false;
	
	/**
	 * Set true once in onCreate and cleared by the first onResume, so GiftManager.requestGift runs
	 * once per activity instance and not on every return to the screen.
	 */
	private boolean giftRequested = false;
	
	
	/**
	 * Passed into the billing request built in initIap.
	 */
	String iapCode = "OA00304463";

	/**
	 * Replaced by the tapped button's SKU on every price-button click, so this starting value only
	 * holds until the first tap.
	 */
	String defaultProductId = "0900625926";
	
    /**
     * These three, together with defaultProductId, are all set on each price-button click before
     * the confirm dialog appears.
     */
    String itemTitle = null;
    String developerPayload = null;
    String bpInfo = null;
	
    LoadingView loadingView = null;
    MessageDialog dialog = null;
    
    public static int pendingCount = 0;

	/**
	 * Created during field initialization, before onCreate runs, so it already exists when initIap
	 * puts it into the request.
	 */
	ap iapListener = new SktPurchaseCallback(this);

	
	@Override
    protected void onCreate(Bundle icicle) {
		
        super.onCreate(icicle);
		// Set right after super so that code reading the static GameHelper.activity points at this
		// screen. GiftStorage, for example, opens its preferences through it.
		GameHelper.activity = this;
		
		Log.d("Debug", "GvSKTMainStroreActivity onCreate");
		
		setContentView(R.layout.b_store_main_screen);
		
		// Apply Screen Scale
		GameHelper.scaleViewGroup((ViewGroup)findViewById(R.id.layout_root));
		
		// Order matters. initViews must find closeButton before setButtonLabels and initAdTracking
		// use it, and initAnimations must find topLeftImage, centerImage and titleText before
		// initAdTracking may hide them.
		initViews();

		initAnimations();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setButtonLabels();
		initAdTracking();
		initIap();
		
		giftRequested = true;
		
		// Paired with deleteActiveActivity in onDestroy.
		GameHelper.addActiveActivity();
	}
	
	private void initAdTracking() {
		
	    com.rentevo.nexus2.cpi.GiftManager.setDuration(1);
	    // Registering this activity as the listener routes gift results to onSuccess and
	    // onFailure. closeButton is handed over as the manager's button.
	    com.rentevo.nexus2.cpi.GiftManager.init(this, PlatformConfig.getServiceCode(), com.rentevo.lib.checker.GameConfig.getGameId(), com.rentevo.lib.checker.GameConfig.getCompanyId(), com.rentevo.lib.checker.GameConfig.getMarketId());
	        
	    com.rentevo.nexus2.cpi.GiftManager.setButton(closeButton);
	    com.rentevo.nexus2.cpi.GiftManager.setListener(this);
	    
		if(BuildingEffects.getInstance().actionButton != null) {
			System.out.println("---------------------" + BuildingEffects.getInstance().actionButton.getVisibility());
		}
	        
	    // Any nonzero BuildingEffects mode hides the header image, title and close button, and
	    // moves the center image's left margin to 5.
	    if (BuildingEffects.getInstance().mode != 0) {
	    	topLeftImage.setVisibility(View.GONE);
	    	titleText.setVisibility(View.GONE);
	    	closeButton.setVisibility(View.GONE);
	    	
	    	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)centerImage.getLayoutParams();
	    	params.leftMargin = 5;
	    }
	}

	private void initIap() {
		
		aq request = new aq(); 
		request.a = iapCode; // 앱 코드
		request.b = null;
		request.c = 0;
		request.d = iapListener;     // 콜백 리스너
		
		// An exception thrown here is printed and swallowed, so onCreate still reaches the gift
		// flag and active-activity registration.
		try{
			
	        a(request);
	        
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * PlatformConfig.priceLabelsKrw needs at least six entries; entry i labels
	 * categoryButton(i+1).
	 */
	private void setButtonLabels() {
		categoryButton1.setText(PlatformConfig.priceLabelsKrw[0]);
		categoryButton2.setText(PlatformConfig.priceLabelsKrw[1]);
		categoryButton3.setText(PlatformConfig.priceLabelsKrw[2]);
		categoryButton4.setText(PlatformConfig.priceLabelsKrw[3]);
		categoryButton5.setText(PlatformConfig.priceLabelsKrw[4]);
		categoryButton6.setText(PlatformConfig.priceLabelsKrw[5]);
	}

	private void initViews() {
		findButtons();
		
	}

	/**
	 * Buttons 1 and 2 sit in item row 1, buttons 3 and 4 in row 2, and 5 and 6 in row 3, where 6
	 * is the gift slot. The close button and all six route to onClick.
	 */
	private void findButtons() {
		
		closeButton = (ImageButton) findViewById(R.id.btn_exit);
		closeButton.setOnClickListener(this);
		
		categoryButton1 = (Button) findViewById(R.id.item_1_button1);
		categoryButton1.setOnClickListener(this);
		
		categoryButton2 = (Button) findViewById(R.id.item_1_button2);
		categoryButton2.setOnClickListener(this);
		
		categoryButton3 = (Button) findViewById(R.id.item_2_button1);
		categoryButton3.setOnClickListener(this);
		
		categoryButton4 = (Button) findViewById(R.id.item_2_button2);
		categoryButton4.setOnClickListener(this);
		
		categoryButton5 = (Button) findViewById(R.id.item_3_button1);
		categoryButton5.setOnClickListener(this);
		
		categoryButton6 = (Button) findViewById(R.id.item_3_gift);
		categoryButton6.setOnClickListener(this);
	}

	/**
	 * Covers the close button and all six price buttons; onResume re-enables all of them each time
	 * the screen returns.
	 */
	public void setButtonsEnabled(boolean enabled) {
		
		closeButton.setEnabled(enabled);
		
		categoryButton1.setEnabled(enabled);
		categoryButton2.setEnabled(enabled);
		categoryButton3.setEnabled(enabled);
		categoryButton4.setEnabled(enabled);
		categoryButton5.setEnabled(enabled);
		categoryButton6.setEnabled(enabled);
		
	}

	@Override
	public void onResume() {
		
		Log.d("Debug", "GvSKTMainStroreActivity onResume");
		
		if(giftRequested) {
			giftRequested = false;
			
			Log.d("Debug", "GvSKTMainStroreActivity requestRentevoGift");
			com.rentevo.nexus2.cpi.GiftManager.requestGift();
		}
		
		// Done before super.onResume, so the buttons are usable again whenever the screen comes
		// back to the front.
		setButtonsEnabled(true);
		
		
		super.onResume();
		
		if (paused) {
			paused = false;
			// 살아있는 액티비티 설정
			GameHelper.activity = this;
		}
		
		// Resumes the planet screen's background work unless GameHelper.skipPlanetResume is set.
		if(PlanetActivity.instance != null && !GameHelper.skipPlanetResume) {
			PlanetActivity.instance.resumeFromBackground();
		}
		
		com.umeng.a.a_2.b(this);
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
	}

	@Override
	public void onClick(View v) {

		// Only Rentevo_SKT reacts to clicks. On every other platform, and for the close button, a
		// click does nothing.
		switch(GameConfig.platform) {
			case Rentevo_SKT:
				switch(v.getId()) {
					
		        	case R.id.btn_exit:
		        		return;
		        	
			        default:
			        	
			        	// The title, SKU and price label are all looked up from the tapped view's
			        	// id. A fresh UUID payload is made on every tap, so each purchase attempt
			        	// carries a distinct one.
			        	itemTitle = DarkMatterPurchaseHelper.getProductName(v.getId());
			        	defaultProductId = DarkMatterPurchaseHelper.getSkuCode(v.getId());
			        	developerPayload = GameHelper.generateUuid();
			        	bpInfo = "This is the test bp info string.";
			        	
			        	String message = DarkMatterPurchaseHelper.getPriceLabel(v.getId());
			        	
			        	// Kept in the dialog field. Both listeners receive this activity so they
			        	// can act on the fields just set.
			        	dialog = MessageDialog.createDialog().showSmallWithButtons();
			        	dialog.setMessage(message);
			        	dialog.setPositiveListener(new SktRetryPurchaseClickListener(this));
			        	dialog.setNegativeListener(new SktDismissClickListener(this));
			        	dialog.show();
			        	return;
				}
			default:
				break;
		}
	}

	private void initAnimations() {
		
		// 고정 Dp값 Scale 적용
		offsetDp = GameHelper.scaleValue(offsetDp);
		designWidth = GameHelper.scaleValue(designWidth);
		designHeight = GameHelper.scaleValue(designHeight);
		
		leftArrowShowAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_blink_anim);
		rightArrowShowAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_alt_blink_anim);
		
		leftArrowHideAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_blink_reverse_anim);
		rightArrowHideAnim = AnimationUtils.loadAnimation(this, R.anim.arrow_alt_blink_reverse_anim);

		loadingView = (LoadingView)findViewById(R.id.loading_view);
		
		detailButton = (ImageButton) findViewById(R.id.btn_detail);
		// With the guide flag set, the detail button's background becomes a frame animation, which
		// is restarted 50 ms later by a runnable posted on a Handler created on this thread.
		if(GameSettings.quest9Guide) {
			detailButton.setBackgroundResource(R.anim.store_button_anim);
			detailAnimation = (AnimationDrawable) detailButton.getBackground();
			
			new Handler().postDelayed(new SktRestartAnimationRunnable(this), 50);
		}
		
		leftArrowShowAnim.setAnimationListener(new SktBlinkOnListener(this));
		leftArrowHideAnim.setAnimationListener(new SktBlinkOffListener(this));
		rightArrowShowAnim.setAnimationListener(new SktAltBlinkOnListener(this));
		rightArrowHideAnim.setAnimationListener(new SktAltBlinkOffListener(this));
		
		topLeftImage = (ImageView)findViewById(R.id.store_image_toplef);
		
		centerImage = (ImageView)findViewById(R.id.store_image_topright);
		
		titleText = (TextView) findViewById(R.id.ui_store_main_header_text);
		
		leftArrowView = (ImageView)findViewById(R.id.arrow_left);
		// Starting state matches arrowState 1: the left arrow is hidden and the right arrow runs
		// its show animation.
		leftArrowView.setVisibility(View.GONE);
		
		rightArrowView = (ImageView)findViewById(R.id.arrow_right);
		rightArrowView.startAnimation(rightArrowShowAnim);
		
		scrollView = (HorizontalScrollView)findViewById(R.id.store_scroll_view);
		scrollView.setOnTouchListener(new SktSnapTouchListener(this));
	}

	public void onClose(View v) {
		
		switch(v.getId()) {
		// Only this view id reacts, by acting as the back key; any other view passed in does
		// nothing.
		case R.id.ui_store_button_selling:
			onBackPressed();
			break;
		}
	}
	
	public void onDetailClick(View v) {
		
		Intent intent = null;
		
		switch(v.getId()) {
			case R.id.btn_detail_officer:
				intent = new Intent(this, OfficersHireActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_detail:
				// Stopping also clears GameSettings.quest9Guide, so later store screens
				// build no detailAnimation.
				if(detailAnimation != null) {
					detailAnimation.stop();
					detailButton.setBackgroundResource(R.drawable.store_button);
					GameSettings.quest9Guide = false;
				}
				intent = new Intent(this, StoreBuyActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Brings arrow visibility in line with arrowState: 1 shows only the right arrow, 2 shows both,
	 * and 3 shows only the left. An arrow is restarted only when it goes from hidden to visible,
	 * so an already visible arrow keeps its running animation, and a hidden arrow's animation is
	 * cleared before it becomes GONE. For example, going from 1 to 2 with leftArrowAnimIndex 0
	 * makes the left arrow visible and starts leftArrowShowAnim while the right arrow is left
	 * untouched. Any other arrowState value changes nothing.
	 */
	final void updateArrows() {
		
		if(arrowState == 1) {	// Right ON
			
			if(leftArrowView.getVisibility() == View.VISIBLE) {
				leftArrowView.clearAnimation();
				leftArrowView.setVisibility(View.GONE);
			}
			
			if (rightArrowView.getVisibility() != View.VISIBLE) {
				rightArrowView.setVisibility(View.VISIBLE);
				if (rightArrowAnimIndex == 0) {
					rightArrowView.startAnimation(rightArrowShowAnim);
				} else if (rightArrowAnimIndex == 1) {
					rightArrowView.startAnimation(rightArrowHideAnim);
				}
			}
			
		} else if(arrowState == 2) {
			if (leftArrowView.getVisibility() != View.VISIBLE) {
				leftArrowView.setVisibility(View.VISIBLE);
				if(leftArrowAnimIndex == 0) {
					leftArrowView.startAnimation(leftArrowShowAnim);
				}
				if(leftArrowAnimIndex == 1) {
					leftArrowView.startAnimation(leftArrowHideAnim);
				}
			}
			
			if (rightArrowView.getVisibility() != View.VISIBLE) {
				rightArrowView.setVisibility(View.VISIBLE);
				if (rightArrowAnimIndex == 0) {
					rightArrowView.startAnimation(rightArrowShowAnim);
				} else if (rightArrowAnimIndex == 1) {
					rightArrowView.startAnimation(rightArrowHideAnim);
				}
			}
			
		} else if(arrowState == 3) {
			
			if (leftArrowView.getVisibility() != View.VISIBLE) {
				leftArrowView.setVisibility(View.VISIBLE);
				if (leftArrowAnimIndex == 0) {
					leftArrowView.startAnimation(leftArrowShowAnim);
				}
				if (leftArrowAnimIndex == 1) {
					leftArrowView.startAnimation(leftArrowHideAnim);
				}
			}
			
			if(rightArrowView.getVisibility() == View.VISIBLE) {
				rightArrowView.clearAnimation();
				rightArrowView.setVisibility(View.GONE);
			}
			
		}
	}

	@Override
	public void onSuccess(JSONObject object) {

		try {
			System.out.println("gift JSON:::" +  object.toString(5));
			System.out.println("gift JSON:::Tap4fun add log ==> the whole string is " + object.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("gift JSON:::Tap4fun add log ==> the arg0 is null.");
		}
		// A null object makes the logging above throw, which the general catch prints; this check
		// then skips both the server send and the storage.
		if (object != null) {
			
			// The gift is sent to the server whether or not GiftStorage.enabled is set.
			RequestManager.getInstance().sendGiftIncome(object.toString(), this);
			
			// Resend Data 설정이 true 인가?
			if(GiftStorage.enabled) {
				// 저장하고 백그라운드로 전송한다.
				 GiftStorage.saveGift(object.toString());
				 // The gift is saved to ge_config before the background send, so
				 // GiftStorage.resendSavedGift can load it from there later.
				 GiftStorage.sendGift(object.toString());
			}
		}
	}

	@Override
	public void onFailure(String arg0) {
		if (arg0 != null) {
			System.out.println("gift JSON:::" + arg0);
		} 
		System.out.println("gift JSON:::fail to get gift");
	}

	/**
	 * A dialog appears only when count is positive, with the GIFT_ADD text formatted with that
	 * count; zero or a negative count only logs.
	 */
	@Override
	public void onLongValue2(long count) {
		System.out.println("gift JSON:::success to get gift from our server");
		if(count > 0){
			MessageDialog dialog = MessageDialog.createDialog().showLargeLayout();
			dialog.setTitle(getResources().getString(R.string.MESSAGE));
			dialog.setMessage(getResources().getString(R.string.GIFT_ADD, count));
			dialog.show();
		}
	}

	@Override
	public void onIntValue2(int arg0) {
		System.out.println("gift JSON:::fail to get gift from our server");
	}

	@Override
	protected void onRestart() {
		
		// The restart is reported to GameHelper before the framework's own onRestart runs.
		GameHelper.activityRestarted();
		super.onRestart();
	}
	
	@Override
	protected void onPause() {
		
		paused = true;

		super.onPause();
		
		// U-meng tracking
		com.umeng.a.a_2.a(this);	
	}
	
	@Override
	protected void onStart() {
		
		// Started here and stopped in onStop, so the gift timer runs only while the screen is
		// started.
		com.rentevo.nexus2.cpi.GiftManager.startTimer();
		
		super.onStart();
	}
	
	
	@Override
	public void onStop() {

		com.rentevo.nexus2.cpi.GiftManager.stopTimer();
		GameHelper.activityStopped();
		
		super.onStop();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	@Override
	protected void onDestroy() {
		
		GameHelper.deleteActiveActivity();

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Music is resumed only when focus comes back and the engine reports music on; losing
		// focus changes nothing here.
		if (hasFocus) {
			// 포커스를 다시 얻었다.
			SoundEngine engine = BuildingEffects.getInstance().getSoundEngine();
			if (engine.isMusicOn()) {
				engine.resumeSound();
			}
		}
		
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onLongValue(long count) {
		// The loading view is hidden before anything else, and then a dialog shows only for a
		// positive count, as in onLongValue2.
		loadingView.hide();
		if(count > 0){
			MessageDialog dialog = MessageDialog.createDialog().showLargeLayout();
			dialog.setTitle(getResources().getString(R.string.MESSAGE));
			dialog.setMessage(getResources().getString(R.string.GIFT_ADD, count));
			dialog.show();
		}
	}

	@Override
	public void onIntValue(int arg0) {
		// Only hides the loading view; the value itself is ignored.
		loadingView.hide();
	}
}
