/*
 * Builds a fixed-size panel centred in its parent that hosts a BannerWebView with a progress
 * spinner over it, plus numbered page indicator tabs for two or three banners and a close button
 * kept on the owner view. updateContent sorts the owner's banners by priority, builds the
 * indicators, collects the BannerInfo objects into banners in id order and loads the first into
 * the web view. Tabs and the close button are created invisible; showIndicators reveals the tabs
 * and deselectIndicators clears their selection. The close button hides the whole owner view
 * through HideBannerListener.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.news.BannerInfo;

class NewsBannerPanel extends 	FrameLayout {

  ImageButton firstIndicator, secondIndicator, thirdIndicator;
  BannerWebView webView;
  ProgressBar progressBar;
  final NewsAddressView owner;
  /**
   * BannerInfo objects in the order of addressData.bannerIds at the time of the last
   * updateContent; index 0 is loaded first.
   */
  BannerInfo[] banners;
  private Context context;

  public NewsBannerPanel(final NewsAddressView owner, final Context context) {
    super(context);
    this.owner = owner;
    this.context = context;

    FrameLayout.LayoutParams panelParams;
    int dispRotation = GvActivity.getRotation();
    // Rotation values 1 and 3 count as landscape and get a 760 x 422 dp panel; any other value,
    // such as 0 or 2, gets 422 x 760 dp.
    if (dispRotation != 1 && dispRotation != 3) {
      // protrait
      DeviceInfo.log("################ WebView portrait ");
      panelParams = new FrameLayout.LayoutParams(owner.dpToPx(422), owner.dpToPx(760));
    } else {
      // lanscape
      DeviceInfo.log("################ WebView landscape");
      panelParams = new FrameLayout.LayoutParams(owner.dpToPx(760), owner.dpToPx(422));
    }
 
    panelParams.gravity = Gravity.CENTER;
    setLayoutParams(panelParams);
    // 0x00FFFFFF has a zero alpha byte, so the panel background is transparent.
    setBackgroundColor(0x00FFFFFF);

    if (webView == null) {
      webView = new BannerWebView(owner, context);
      LayoutParams layoutParalms = new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
      webView.setLayoutParams(layoutParalms);
      webView.setBackgroundColor(0x00000000);
      // Added before the progress bar, so in this FrameLayout the spinner draws above the web
      // page.
      this.addView(webView, webView.getLayoutParams());
    }

    if (progressBar == null) {
      progressBar = new ProgressBar(getContext());
      LayoutParams layoutparams;
      layoutparams = new FrameLayout.LayoutParams(
          owner.dpToPx(60), owner.dpToPx(60));
      layoutparams.gravity = Gravity.CENTER;
      progressBar.setLayoutParams(layoutparams);
      
      this.addView(progressBar, progressBar.getLayoutParams());
    }
  }


  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgress() {
    progressBar.setVisibility(View.INVISIBLE);
  }

  /**
   * Needs the owner's addressData and bannerIds set with at least one id, because banners[0] is
   * loaded without a check; with zero ids it throws ArrayIndexOutOfBoundsException.
   */
  public void updateContent() {

    // The close button is made only if the owner has none, so an owner built in mode 2 keeps its
    // own strip close button and this panel adds none.
    if (this.owner.closeButton == null) {

    	  // Stored on the owner rather than the panel, so AttachFlipperRunnable and this panel
    	  // share the same button.
    	  owner.closeButton = new Button(context);

      LayoutParams layoutParalms = new FrameLayout.LayoutParams(owner.dpToPx(60),
          owner.dpToPx(60));
      layoutParalms.gravity = Gravity.RIGHT | Gravity.TOP;
      
      layoutParalms.rightMargin = owner.dpToPx(10);
      layoutParalms.topMargin = owner.dpToPx(10);

      owner.closeButton.setLayoutParams(layoutParalms);
      owner.closeButton.setBackgroundDrawable(C2dmRegistry
          .getInstance().getDrawable("close_b"));
      owner.closeButton.setClickable(true);
      owner.closeButton
          .setOnClickListener(new HideBannerListener(this));

      owner.closeButton.setVisibility(View.INVISIBLE);
      this.addView(owner.closeButton);
    }
    
    // banners is filled from addressData.bannerIds after the sort, so it follows whatever order
    // sortBannersByPriority leaves there, while the count comes from the owner's int array parsed
    // earlier.
    owner.addressData.sortBannersByPriority();
    addPageIndicators();
    
    int bannerCnt = owner.bannerIds.length;
    this.banners = new BannerInfo[bannerCnt];
    for (int i = 0; i < bannerCnt; i++) {
      this.banners[i] = (BannerInfo) owner.addressData.bannersById.get(owner.addressData.bannerIds[i]);
    }

    webView.loadBanner(banners[0]);
  }
  
  /**
   * Adds a 150 x 40 dp container at the panel's top-left with one 40 dp tab per banner; fewer than
   * 2 banners return before anything is built, and more than 3 reach default and add an empty
   * container.
   */
  public void addPageIndicators() {
	  Drawable normalBg, pressBg;
    int bannerCnt = owner.bannerIds.length;
    if (bannerCnt < 2) return;
	 
    FrameLayout indicators = new FrameLayout(context);
    LayoutParams indicatorsParams = new FrameLayout.LayoutParams(
        owner.dpToPx(150), 
        owner.dpToPx(40));
    indicatorsParams.leftMargin = owner.dpToPx(30);
    indicatorsParams.topMargin = owner.dpToPx(30);
    indicatorsParams.gravity = Gravity.LEFT | Gravity.TOP;
    indicators.setBackgroundColor(0x00000000);
    indicators.setLayoutParams(indicatorsParams);
    
    FrameLayout.LayoutParams indicatorParams;
    // three banners fall through to also get the first two indicators
    switch(bannerCnt) {
      // Tabs sit 50 dp apart, at 0, 50 and 100 dp from the container's left edge.
      case 3:
        if(this.thirdIndicator == null) {
          indicatorParams = new FrameLayout.LayoutParams(
              owner.dpToPx(40), 
              owner.dpToPx(40));
          indicatorParams.gravity = Gravity.LEFT | Gravity.TOP;
          indicatorParams.leftMargin = owner.dpToPx(100);

          normalBg = C2dmRegistry.getInstance().getDrawable("no_03");
          pressBg = C2dmRegistry.getInstance().getDrawable("no_03_over");

          StateListDrawable indicatorBg = new StateListDrawable();
          // The selected image needs both enabled and selected; every other state falls to the
          // empty-set entry, which must come last because StateListDrawable picks the first match.
          indicatorBg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, pressBg);
          indicatorBg.addState(new int[] { }, normalBg);
          
          this.thirdIndicator = new ImageButton(this.context);
          this.thirdIndicator.setBackgroundDrawable(indicatorBg);
          this.thirdIndicator.setLayoutParams(indicatorParams);
          this.thirdIndicator.setOnClickListener(new TabThirdClickListener(this));
          this.thirdIndicator.setVisibility(View.INVISIBLE);
          indicators.addView(this.thirdIndicator, this.thirdIndicator.getLayoutParams());
        } else {
          this.thirdIndicator.setSelected(false);
        }
      // After this case the first tab is selected and the others are not, whether the tabs were
      // new or reused.
      case 2:
        if(this.firstIndicator == null) {
          normalBg = C2dmRegistry.getInstance().getDrawable("no_01");
          pressBg = C2dmRegistry.getInstance().getDrawable("no_01_over");

          StateListDrawable indicatorBg = new StateListDrawable();
          indicatorBg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, pressBg);
          indicatorBg.addState(new int[] { }, normalBg);
          
          
          indicatorParams = new FrameLayout.LayoutParams(
              owner.dpToPx(40), 
              owner.dpToPx(40));
          indicatorParams.gravity = Gravity.LEFT | Gravity.TOP;
          this.firstIndicator = new ImageButton(this.context);
          this.firstIndicator.setBackgroundDrawable(indicatorBg);
          this.firstIndicator.setLayoutParams(indicatorParams);
          this.firstIndicator.setOnClickListener(new TabFirstClickListener(this));
          this.firstIndicator.setVisibility(View.INVISIBLE);
          this.firstIndicator.setSelected(true);
          indicators.addView(this.firstIndicator, this.firstIndicator.getLayoutParams());
        } else {
          this.firstIndicator.setSelected(true);
        }
        
        if(this.secondIndicator == null) {
          indicatorParams = new FrameLayout.LayoutParams(
              owner.dpToPx(40), 
              owner.dpToPx(40));
          indicatorParams.gravity = Gravity.LEFT | Gravity.TOP;
          indicatorParams.leftMargin = owner.dpToPx(50);

          normalBg = C2dmRegistry.getInstance().getDrawable("no_02");
          pressBg = C2dmRegistry.getInstance().getDrawable("no_02_over");

          StateListDrawable indicatorBg = new StateListDrawable();
          indicatorBg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_selected }, pressBg);
          indicatorBg.addState(new int[] { }, normalBg);
          
          this.secondIndicator = new ImageButton(this.context);
          this.secondIndicator.setBackgroundDrawable(indicatorBg);
          this.secondIndicator.setLayoutParams(indicatorParams);
          this.secondIndicator.setOnClickListener(new TabSecondClickListener(this));
          this.secondIndicator.setVisibility(View.INVISIBLE);
          indicators.addView(this.secondIndicator, this.secondIndicator.getLayoutParams());
        } else {
          this.secondIndicator.setSelected(false);
        }
        
		default:
	    break;
    }
    
    this.addView(indicators, indicators.getLayoutParams());
  }
  
  /**
   * The null checks let these run whether no tabs, two tabs or three tabs exist.
   */
  public void deselectIndicators() {
    if(this.firstIndicator != null) this.firstIndicator.setSelected(false);
    if(this.secondIndicator != null) this.secondIndicator.setSelected(false);
    if(this.thirdIndicator != null) this.thirdIndicator.setSelected(false);
  }

  public void showIndicators() {
    if(this.firstIndicator != null) this.firstIndicator.setVisibility(View.VISIBLE);
    if(this.secondIndicator != null) this.secondIndicator.setVisibility(View.VISIBLE);
    if(this.thirdIndicator != null) this.thirdIndicator.setVisibility(View.VISIBLE);
  }
}
