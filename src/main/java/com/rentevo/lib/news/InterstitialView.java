/*
 * Builds the interstitial's layout in code: a white FrameLayout holding a vertical LinearLayout
 * with a header image strip, a weighted body with the title and a scrolling description, and a
 * button row. The constructor adds the header and then calls buildContent, which appends the body
 * and buttons to the same contentLayout, so contentLayout must exist before that call. The text
 * and the choice of buttons come from fields of the GvInterstitialActivity passed in, and every
 * size is in design units converted by its scaleToPixels. The button listeners keep a reference to
 * this view to reach the activity.
 */
package com.rentevo.lib.news;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentevo.lib.push.C2dmRegistry;

class InterstitialView extends FrameLayout {
	/**
	 * Source of the screen scale and of the name, description, isUpdate and targetUrl values; the
	 * click listeners read it too.
	 */
	final GvInterstitialActivity activity;

	public InterstitialView(GvInterstitialActivity activity, Context context){
		super(context);
		// Build Content View
		this.activity = activity;

		FrameLayout.LayoutParams fillParent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		fillParent.gravity = Gravity.LEFT | Gravity.TOP;

		setPadding(0, 0, 0, 0);
		// 0xFFFFFFFF is opaque white; the child containers use 0x00, fully transparent, so this
		// background shows through them.
		setBackgroundColor(0xFFFFFFFF);

		FrameLayout.LayoutParams contentParams;
		contentLayout = new LinearLayout(context);
		contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		contentParams.gravity = Gravity.CENTER;
		
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(0x00);

		FrameLayout subContentLayout;

		subContentLayout = new FrameLayout(context);
		subContentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		// Header strip: full width and 92 design units tall, e.g. 138 pixels on a 720-pixel
		// portrait width (92*720/480).
		ImageView bannerLayout = new ImageView(context);
		FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, scaleToPixels(92));
		bannerLp.gravity = Gravity.LEFT | Gravity.TOP;
		bannerLayout.setLayoutParams(bannerLp);
		bannerLayout.setBackgroundDrawable(C2dmRegistry.getInstance().getDrawable("auth_bg"));
		subContentLayout.addView(bannerLayout);
		
		// Logo sits at the header's top-left, 8 units down, sized 186 by 66 units over the strip.
		ImageView bannerImage = new ImageView(context);
		FrameLayout.LayoutParams bannerImageLp = new FrameLayout.LayoutParams(scaleToPixels(186), scaleToPixels(66));
		bannerImageLp.topMargin = scaleToPixels(8);
		bannerImage.setLayoutParams(bannerImageLp);
		bannerImage.setBackgroundDrawable(C2dmRegistry.getInstance().getDrawable("auth_ci"));
		subContentLayout.addView(bannerImage);
		contentLayout.addView(subContentLayout);

		// contentLayout is added without explicit params, so FrameLayout's default of filling the
		// parent applies.
		addView(contentLayout);

		buildContent(context);
	}

	/**
	 * Vertical column shared by the constructor and buildContent; its children stack in the order
	 * they are added.
	 */
	private LinearLayout contentLayout;

	private void buildContent(Context context) {
		FrameLayout subContentLayout;
		FrameLayout.LayoutParams subContentParams;
		LinearLayout.LayoutParams contentParams;
		FrameLayout.LayoutParams buttonContentParams;

		subContentLayout = new FrameLayout(context);
		// Weight 1 lets the body take the height left between the header and the 118-unit button
		// row.
		contentParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		contentParams.weight = 1;
		subContentLayout.setLayoutParams(contentParams);
		subContentLayout.setBackgroundColor(0x00);

		//subcontent.. text,description
		LinearLayout subContentLayoutSub;
		subContentLayoutSub = new LinearLayout(context);
		FrameLayout.LayoutParams subContentSubParams;
		// The body column wraps its content and is centered, with 20-unit top and bottom margins
		// and 40-unit side margins.
		subContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		subContentParams.gravity = Gravity.CENTER;
		subContentParams.topMargin = scaleToPixels(20);
		subContentParams.bottomMargin = scaleToPixels(20);
		subContentParams.leftMargin = scaleToPixels(40);
		subContentParams.rightMargin = scaleToPixels(40);
		subContentLayoutSub.setOrientation(LinearLayout.VERTICAL);
		subContentLayoutSub.setBackgroundColor(0x00);

		// Set Title
		FrameLayout titleContainer = new FrameLayout(context);
		subContentSubParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		titleContainer.setBackgroundColor(0x00);
		titleContainer.setLayoutParams(subContentSubParams);
		titleContainer.setPadding(0, 0, 0, scaleToPixels(8));

		
		TextView titleText = new TextView(context);
		subContentSubParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		subContentSubParams.gravity = Gravity.CENTER;
		titleText.setLayoutParams(subContentSubParams);
		titleText.setText(activity.name);

		titleText.setTextColor(Color.BLACK);
		titleText.setTextSize(21);
		titleContainer.addView(titleText);
		
		subContentLayoutSub.addView(titleContainer);
		
		// Set Message
		ScrollView svScrollLayout = new ScrollView(context);
		// Weight 1 gives the scroll view the space under the title, so a long description scrolls
		// instead of pushing the buttons off screen.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        scrollParams.weight = 1;
        svScrollLayout.setLayoutParams(scrollParams);
		
		FrameLayout messageContainer = new FrameLayout(context);
		messageContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		messageContainer.setBackgroundColor(0x00);

		TextView messageText = new TextView(context);
		subContentSubParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		subContentSubParams.gravity = Gravity.CENTER;
		messageText.setLayoutParams(subContentSubParams);
		messageText.setTextColor(0xFF616161);
		messageText.setTextSize(13);
		messageText.setBackgroundColor(0x00);
		messageText.setPadding(scaleToPixels(8), scaleToPixels(10), scaleToPixels(5), 0);
		messageText.setGravity(Gravity.CENTER);
		messageText.setText(activity.description);

		messageContainer.addView(messageText);
		svScrollLayout.addView(messageContainer);
		// Passing scrollParams again applies the weighted LinearLayout params when the view is
		// attached.
		subContentLayoutSub.addView(svScrollLayout, scrollParams);

		subContentLayout.addView(subContentLayoutSub, subContentParams);

		contentLayout.addView(subContentLayout, contentParams);

		// Set Button
		subContentLayout = new FrameLayout(context);
		buttonContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, scaleToPixels(118));
		buttonContentParams.gravity = Gravity.CENTER;
		subContentLayout.setLayoutParams(buttonContentParams);
		
		// An isUpdate of "1" shows a single OK button; any other value shows update and cancel
		// buttons.
		if(activity.isUpdate.equals("1")){
			Drawable InstallBtnImage = C2dmRegistry.getInstance().getDrawable("popup_b_ok");
			Drawable InstallPressedBtnImage = C2dmRegistry.getInstance().getDrawable("popup_b_ok_over");
	
			// The pressed state is added first because a StateListDrawable uses the first matching
			// entry, and the empty state matches everything.
			StateListDrawable InstalAdd = new StateListDrawable();
			InstalAdd.addState(new int[]{android.R.attr.state_pressed}, InstallPressedBtnImage);
			InstalAdd.addState(new int[]{}, InstallBtnImage);		
			
			Button okBtn = new Button(context);
			subContentSubParams = new FrameLayout.LayoutParams(scaleToPixels(246), scaleToPixels(65));
			subContentSubParams.gravity = Gravity.CENTER;
			okBtn.setLayoutParams(subContentSubParams);
			okBtn.setBackgroundDrawable(InstalAdd);
			okBtn.setOnClickListener(new OkClickListener(this));
			
			subContentLayout.addView(okBtn, okBtn.getLayoutParams());
			contentLayout.addView(subContentLayout);	
		}else{
			Drawable InstallBtnImage = C2dmRegistry.getInstance().getDrawable("popup_b_update");
			Drawable InstallPressedBtnImage = C2dmRegistry.getInstance().getDrawable("popup_b_update_over");
			StateListDrawable InstalAdd = new StateListDrawable();
			InstalAdd.addState(new int[]{android.R.attr.state_pressed}, InstallPressedBtnImage);
			InstalAdd.addState(new int[]{}, InstallBtnImage);		
			
			Button updateBtn = new Button(context);
			subContentSubParams = new FrameLayout.LayoutParams(scaleToPixels(246), scaleToPixels(65));
			subContentSubParams.gravity = Gravity.CENTER;
			// Both buttons are centered and then shifted by their margins. Update (246 wide) moves
			// 77 right to span -46..200 from center; cancel (135 wide) moves 123 left to span
			// -190.5..-55.5, leaving a 9.5-unit gap.
			subContentSubParams.leftMargin = scaleToPixels(77);
			updateBtn.setLayoutParams(subContentSubParams);
			updateBtn.setBackgroundDrawable(InstalAdd);
			updateBtn.setOnClickListener(new UpdateClickListener(this));
			
			Drawable cancelBtnImage = C2dmRegistry.getInstance().getDrawable("popup_b_cancle");
			Drawable cancelPressedBtnImage = C2dmRegistry.getInstance().getDrawable("popup_b_cancle_over");

			StateListDrawable cancelBg = new StateListDrawable();
			cancelBg.addState(new int[]{android.R.attr.state_pressed}, cancelPressedBtnImage);
			cancelBg.addState(new int[]{}, cancelBtnImage);		
			
			Button cancelBtn = new Button(context);
			subContentSubParams = new FrameLayout.LayoutParams(scaleToPixels(135), scaleToPixels(65));
			subContentSubParams.gravity = Gravity.CENTER;
			subContentSubParams.rightMargin = scaleToPixels(123);
			cancelBtn.setLayoutParams(subContentSubParams);
			cancelBtn.setBackgroundDrawable(cancelBg);
			cancelBtn.setOnClickListener(new CancelClickListener(this));
			
			subContentLayout.addView(updateBtn, updateBtn.getLayoutParams());
			subContentLayout.addView(cancelBtn, cancelBtn.getLayoutParams());
			contentLayout.addView(subContentLayout);	
		}
	}

	/**
	 * Delegates to the activity so every size here follows its screen measurement.
	 */
	public int scaleToPixels(float s) {
		return activity.scaleToPixels(s);
	}
}
