/*
 * Shows the banners of one banner address as a strip, in one of two modes inherited from
 * StripView: mode 2 builds a sliding strip with a ViewFlipper of banner buttons, a tab button and
 * a close button, and other modes host a PopupOverlayView. setBannerAddressData must run before
 * show() and loadBanners, because show() returns early while addressData is null and loadBanners
 * reads bannerIds. UI changes are posted as small runnables to mainHandler; the open and close
 * runnables move the strip by editing its anchored margin and animating it, and timerHandler
 * schedules RedisplayRunnable to reopen it later. A per-address preference key, addressId +
 * "isNewNews", decides whether the next show() auto-opens the strip.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.news.BannerAddress;
import com.rentevo.lib.news.BannerInfo;
import com.rentevo.lib.news.NewsBanner;
import com.rentevo.lib.news.NewsData;

public class NewsAddressView extends StripView {

  /**
   * Ids parsed to int from addressData.bannerIds; only the length is read here, and lookups go
   * through the string ids.
   */
  int[] bannerIds;

  int addressId;
  /**
   * Flipper child that OpenBannerRunnable chose to show first; it is reset to 0 on each open.
   */
  int currentIndex = 0;


  BannerAddress addressData;

  
  ViewFlipper flipper;
  ImageButton newsButton; 
  PopupOverlayView contentView;
  Button closeButton;
  TranslateAnimation slideInAnimation;
  TranslateAnimation slideOutAnimation;
  
  /**
   * Distance in dp that a closed strip sits off-screen and that each slide animation travels; it
   * is converted with dpToPx before use.
   */
  final int animDistance = 120;

  /**
   * Both handlers use the no-argument constructor, so they post to the looper of the thread that
   * constructs this view.
   */
  Handler mainHandler = new Handler();
  private Handler timerHandler = new Handler();
  /**
   * Created once and reused, so cancelRedisplayTimer removes the same instance that
   * setRedisplayTimer posted.
   */
  private Runnable redisplayRunnable;
  /**
   * Fixed id that lets AttachFlipperRunnable test with findViewById whether the flipper is already
   * attached.
   */
  final int flipperId = 565;
  private Context context;
  /**
   * Position 1 anchors the strip to the bottom; any other value anchors it to the top.
   */
  int position;


  public NewsAddressView(Context context, int addressId, int viewType, int viewPosition) {
    super(context, viewType);
		this.context = context;
		position = viewPosition;
	  this.addressId = addressId;
  
    this.setId(addressId);
    this.addressData = null;

    DeviceInfo.log("+++++++++++++++++++++++++++++++++++++++++++++++");
    DeviceInfo.log("|Create GvNewsAddressView");
    DeviceInfo.log("|addressId : " + addressId);
    DeviceInfo.log("|position : " + position);
    DeviceInfo.log("|type : " + mode);
    DeviceInfo.log("+-------------------");

    // Only mode 2 builds the sliding flipper strip; every other mode gets a PopupOverlayView
    // instead.
    if ( mode == 2 ) {

      flipper = new ViewFlipper(context);
    	flipper.setId(flipperId);

      // Each banner fades in from half opacity over 500 ms, and FlipperAnimationListener acts when
      // that fade ends.
      AlphaAnimation inAnimation = new AlphaAnimation(0.5f, 1.0f);
      inAnimation.setDuration(500);
      inAnimation.setAnimationListener(new FlipperAnimationListener(this));
      flipper.setInAnimation(inAnimation);

      // The cast needs FrameLayout params already set by the parent constructor; a margin of -120
      // dp starts the strip closed, and NewsButtonClickListener reads any nonzero margin as
      // closed.
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();

      if (position ==1) {
        layoutParams.gravity =  Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.bottomMargin = dpToPx(-animDistance); // -120 
      } else {
        layoutParams.gravity =  Gravity.TOP | Gravity.LEFT;
        layoutParams.topMargin = dpToPx(-animDistance); // -120
      }
      setLayoutParams(layoutParams);

      newsButton = new ImageButton(context);
    
      FrameLayout.LayoutParams newsButtonParams = new FrameLayout.LayoutParams(
          dpToPx(113), 
          dpToPx(40));
      
      // The tab button sits on the strip's inner edge: at the top of a bottom-anchored strip and
      // at the bottom of a top-anchored one.
      if( position == 1 ) {
        newsButtonParams.gravity =  Gravity.TOP | Gravity.LEFT;
        newsButtonParams.bottomMargin = dpToPx(0);
      } else {
        newsButtonParams.gravity =  Gravity.BOTTOM | Gravity.LEFT;
        newsButtonParams.topMargin = dpToPx(0);
      }
      
      newsButtonParams.leftMargin = dpToPx(15);
      
      newsButton.setId(202);
      newsButton.setLayoutParams(newsButtonParams);
      newsButton.setScaleType(ImageView.ScaleType.FIT_XY);

      
      if(position == 1) {
        // The pressed entry must be added before the empty state set, because StateListDrawable
        // uses the first match and an empty set matches every state.
        Drawable normalBg = C2dmRegistry.getInstance().getDrawable("news_b_bottom");
        Drawable fcousedBg = C2dmRegistry.getInstance().getDrawable("news_b_bottom_over");
        
        StateListDrawable grayBg = new StateListDrawable();
        grayBg.addState(new int[] { android.R.attr.state_pressed }, fcousedBg);
        grayBg.addState(new int[] { }, normalBg);

        newsButton.setBackgroundDrawable(grayBg);
        
      } else {
        Drawable normalBg = C2dmRegistry.getInstance().getDrawable("news_b_top");
        Drawable fcousedBg = C2dmRegistry.getInstance().getDrawable("news_b_top_over");
        
        StateListDrawable grayBg = new StateListDrawable();
        grayBg.addState(new int[] { android.R.attr.state_pressed }, fcousedBg);
        grayBg.addState(new int[] { }, normalBg);
        
        newsButton.setBackgroundDrawable(grayBg);
      }

      newsButton.setClickable(true);
      newsButton.setOnClickListener(new NewsButtonClickListener(this));

      addView(newsButton);
      
      closeButton = new Button(context);
    
      FrameLayout.LayoutParams newsCloseParams = new FrameLayout.LayoutParams(
          dpToPx(80), 
          dpToPx(80));
      
      newsCloseParams.gravity = Gravity.TOP | Gravity.RIGHT;
      
      if( position == 1 ) {
    	  newsCloseParams.topMargin = dpToPx(30);
      }
      
      closeButton.setLayoutParams(newsCloseParams);
      // 0x00 | 0xFF is 0x000000FF, whose alpha byte is zero, so the close button is a transparent
      // touch area.
      closeButton.setBackgroundColor( 0x00 | 0xFF );
      closeButton.setClickable(true);
      closeButton.setOnClickListener(new CloseButtonClickListener(this));
      
      addView(closeButton);

      AnticipateOvershootInterpolator animInterpolator = new AnticipateOvershootInterpolator(1.5f);
      animInterpolator.getInterpolation(0);

      // For top strips slideInAnimation rises 120 dp (closing) and slideOutAnimation comes down
      // from -120 dp (opening); for bottom strips slideInAnimation rises from +120 dp (opening)
      // and slideOutAnimation sinks 120 dp (closing).
      if( position != 1 ) {
        slideInAnimation = new TranslateAnimation(0, 0,0, -dpToPx(animDistance));
      } else {
        slideInAnimation = new TranslateAnimation(0, 0,dpToPx(animDistance),0);
	  }
      slideInAnimation.setDuration(700);
      slideInAnimation.setInterpolator(animInterpolator);
      // Each end listener acts only after a closing slide: SlideInEndListener for top strips and
      // SlideOutEndListener for bottom strips.
      slideInAnimation.setAnimationListener(new SlideInEndListener(this));

      if( position != 1 ) {
        slideOutAnimation = new TranslateAnimation(0, 0, -dpToPx(animDistance), 0);
      } else {
        slideOutAnimation = new TranslateAnimation(0, 0, 0,dpToPx(animDistance));
    	}
      slideOutAnimation.setDuration(700);
      slideOutAnimation.setInterpolator(animInterpolator);
      slideOutAnimation.setAnimationListener(new SlideOutEndListener(this));

    } else {   // mode != 2
      
      contentView = new PopupOverlayView(this, this.getContext());
      addView(contentView, contentView.getLayoutParams());

    }
  }

  /**
   * Each string id goes through Integer.parseInt, so a non-numeric id throws NumberFormatException
   * after addressData has already been replaced.
   */
  public void setBannerAddressData(BannerAddress addressData) {
    this.addressData = addressData;

    
    int idSize = addressData.bannerIds.length;

    this.bannerIds = new int[idSize];

    for(int i = 0; i < bannerIds.length; i++) {
      bannerIds[i] = Integer.parseInt(addressData.bannerIds[i]);
    }
    
    DeviceInfo.log("+++++++++++++++++++++++++++++++++++++++++++++++");
    DeviceInfo.log("|GvNewsAddressView.setBannerAddressData");
    DeviceInfo.log("|addressId : " + addressId);
    DeviceInfo.log("+-------------------");
    // Marks the data as new, so the next show() of a mode 2 strip opens it once.
    NewsData.getInstance().savePrefInt(addressId + "isNewNews", 1);
  }

  public void show() {
    DeviceInfo.log("#######>>>> GvNewsFrame show() " + addressId);

    // expanded is set before the early returns, so a pending RedisplayRunnable still reopens the
    // strip even when news was not ready or no data was set.
    this.expanded = true;
    
    if (!NewsBanner.newsReady) return;
    
    DeviceInfo.log("#######>>>> GvNewsFrame show() VISIBLE" );

    if ( addressData == null ) {
      return;
    }

    this.loadBanners();
    // Mode 2 always becomes visible, mode 1 only when getNetworkType returns 0 or more, and any
    // other mode is not made visible here.
    if ( mode == 2 || ( mode == 1 && DeviceInfo.getNetworkType(context)  >= 0 )) {
      mainHandler.post(new MakeVisibleRunnable(this));
    }
    // The flag is cleared before opening, so the auto-open happens once per new data set; modes
    // other than 2 just clear it.
    if ( NewsData.getInstance().getPrefInt(addressId + "isNewNews") == 1) {
      NewsData.getInstance().savePrefInt(addressId + "isNewNews", 0);

      if ( mode == 2 ) {
        openBanner();
      }
    }

  }

  /**
   * Clearing expanded makes a pending redisplay only re-flag new news instead of reopening; the
   * flipper is removed at once while the visibility change is posted.
   */
  public void hide() {
	  expanded = false;
	  
    if ( mode == 2 ) {
      this.flipper.stopFlipping();
      this.removeFlipper();
    }
    mainHandler.post(new HideRunnable(this));
  }

  /**
   * Enforces a floor of 60 seconds, e.g. a rate of 10 becomes a 60000 ms delay; each call posts
   * again without removing an earlier post, and rates above 2147483 seconds overflow the int
   * multiply.
   */
  final void setRedisplayTimer(int seconds) {

    if(seconds < 60)
      seconds = 60;

    if ( this.redisplayRunnable == null ) {
      this.redisplayRunnable = new RedisplayRunnable(this);
    }

    this.timerHandler.postDelayed(this.redisplayRunnable, seconds * 1000);
  }

  /**
   * Removes every pending post of the shared redisplay runnable from timerHandler.
   */
  final void cancelRedisplayTimer() {
    this.timerHandler.removeCallbacks(this.redisplayRunnable);
  }


  /**
   * Opening and closing only post; margins and animations change later in OpenBannerRunnable and
   * CloseBannerRunnable.
   */
  final void openBanner() {
    mainHandler.post(new OpenBannerRunnable(this));
  }

  final void closeBanner() {
    mainHandler.post(new CloseBannerRunnable(this));
  }


  /**
   * Needs setBannerAddressData first, since bannerIds is read at once. In mode 2 the flipper is
   * rebuilt in id order with one NewsBannerButton per id looked up in bannersById, so an id
   * missing from the map gives the button a null BannerInfo; attaching the flipper is posted
   * separately.
   */
  public void loadBanners() {
    int idSize = bannerIds.length;

    if (this.mode == 2 ) {
      DeviceInfo.log("@@@@@@##### flipper.addView ==========================");
      this.flipper.removeAllViews();
      for (int i = 0; i < idSize; i++) {
        DeviceInfo.log("@@@@@@ addressObj.bannerIdString[i]" + addressData.bannerIds[i]);
        
        this.flipper.addView(new NewsBannerButton(this, this.getContext(), (BannerInfo)addressData.bannersById.get(addressData.bannerIds[i])));
      }
      DeviceInfo.log("@@@@@@##### flipper.addView End ==========================");

      mainHandler.post(new AttachFlipperRunnable(this));
    } else {
      mainHandler.post(new ShowContentRunnable2(this));
    }
  }

  /**
   * hide() calls this on each hide, and AttachFlipperRunnable adds the flipper back on the next
   * load.
   */
  public void removeFlipper() {
    removeView(this.flipper);
  }
}
