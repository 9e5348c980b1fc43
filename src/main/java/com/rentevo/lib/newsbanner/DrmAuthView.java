/*
 * Builds, entirely in code, a full-screen white agreement screen with three layers: the terms page
 * with a checkbox and agree button, a centered message box with a confirm button, and a centered
 * SMS prompt with yes and no buttons. The root and both popup layers start invisible, and fixed
 * ids let each layer and its text view be looked up with findViewById. Images are fetched by name
 * from C2dmRegistry, and every size is written in dp and converted through dpToPx. The version
 * label gets a default text and is rewritten when updateServerLabel is called.
 */
package com.rentevo.lib.newsbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentevo.lib.GvDrmActivity;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.push.C2dmRegistry;

public class DrmAuthView extends FrameLayout
{
	/**
	 * Ids for the root and the three layers, assigned as the views are built. They are static and
	 * not final, so a changed value only affects views built after the change.
	 */
	public static int rootViewId 	 = 100;
	public static int drmViewId 	 = 101;
	public static int messageViewId	 = 102;
	public static int smsViewId		 = 103;
	
	/**
	 * Ids of the two text views inside the message and SMS layers; no field keeps those views, so
	 * the ids are how their text is reached.
	 */
	public static int messageTextId  = 105;
	public static int smsTextId		 = 106;
	/**
	 * Kept as a field so updateServerLabel can change the text after construction.
	 */
	private TextView versionLabel;
		
	/**
	 * Child order matters because FrameLayout draws later children on top: the three layers are
	 * added first, then the header background and logo, so the header images sit over the terms
	 * layer's top padding.
	 */
	public DrmAuthView(Context context)
	{
		super(context);
		
		// 전체 Auth view의 reference를 제공하는 상위 FrameLayout 
		FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(                                    
			       	ViewGroup.LayoutParams.FILL_PARENT    		
			       , ViewGroup.LayoutParams.FILL_PARENT     		     				     
		);
		rootLp.gravity = (Gravity.LEFT | Gravity.TOP);
		this.setLayoutParams(rootLp); 
		
		this.setId(rootViewId);
		// The whole screen stays invisible until a caller makes it visible.
		this.setVisibility(View.INVISIBLE);
		// A clickable root consumes touches on its empty areas, so they do not pass to views
		// beneath it.
		this.setClickable(true);
		this.setFocusableInTouchMode(true);
		this.setPadding(0, 0, 0, 0);
		this.setBackgroundColor(0xffffffff);
		
		
		/** 상단 배경 이미지 */
			ImageView gvLabel = new ImageView(context);
			
			// The header spans the full width at 92dp high; the terms layer's 96dp top padding
			// starts its content just below it.
			gvLabel.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 
					dpToPx(92)));
			
			gvLabel.setBackgroundDrawable(C2dmRegistry.getInstance().getDrawable("auth_bg"));			
		
			
		/** 상단 CI 로고 */
			ImageView ci_label = new ImageView(context);
			
			// The logo box is 186 by 66 dp at the top left, moved 8dp down within the header.
			FrameLayout.LayoutParams l = new FrameLayout.LayoutParams(                                    
			        dpToPx(186)   		
			       , dpToPx(66)     		     				     
					); 
					l.gravity = (Gravity.LEFT | Gravity.TOP);
					l.topMargin = dpToPx(8);
					
			ci_label.setLayoutParams(l);
			
			ci_label.setImageDrawable(C2dmRegistry.getInstance().getDrawable("auth_ci"));
			
			WebView wv = new WebView(context);
			
			// Each later addView draws on top, so the full-screen white terms layer added last
			// covers the two 320 by 240 dp popup layers added before it.
			this.setSmsMessageView(context);
			this.setMessageView(context);
			this.setDrmView(context);					
			
			
			this.addView(gvLabel);
			this.addView(ci_label);
	}
	
	/**
	 * Builds the terms layer as one vertical column: title bar, a terms WebView that takes the
	 * leftover height, the checkbox row, the stacked agree buttons and the version label, then
	 * adds the column to the root.
	 */
	private void setDrmView (Context context)
	{
		LinearLayout drmView = new LinearLayout(context);
		drmView.setId(drmViewId);				
		
		LinearLayout.LayoutParams drmViewLp = new LinearLayout.LayoutParams(                                    
		       	ViewGroup.LayoutParams.FILL_PARENT    		
		       , ViewGroup.LayoutParams.FILL_PARENT     		     				     
		); 
		
		drmView.setLayoutParams(drmViewLp);
		
		// drmView의 margin을 유지하기 위해 padding을 설정함.
		drmView.setPadding(dpToPx(14), dpToPx(96), dpToPx(14), dpToPx(0));
		
		drmView.setOrientation(LinearLayout.VERTICAL);
		drmView.setBackgroundColor(0xffffffff);
		
		// 상단 타이틀 바 영역
		FrameLayout gvTopBar = new FrameLayout(context);				
		// The title bar is 85dp high, with a 412 by 65 dp title image centered in it.
		FrameLayout.LayoutParams gvTopBarLp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, dpToPx(85));
		gvTopBarLp.gravity = Gravity.CENTER;
		
		gvTopBar.setLayoutParams(gvTopBarLp);
				
		ImageView gvTopTitle = new ImageView(context);
		
		FrameLayout.LayoutParams gvTogTitleLp = new FrameLayout.LayoutParams(                                   
				dpToPx(412)   		
		       , dpToPx(65) 		     				     
		);		
		gvTogTitleLp.gravity = Gravity.CENTER;
		
		gvTopTitle.setLayoutParams(gvTogTitleLp);				
		gvTopTitle.setImageDrawable(C2dmRegistry.getInstance().getDrawable("auth_tit"));
		
		gvTopBar.addView(gvTopTitle);
		
		drmView.addView(gvTopBar);			
			
		
		// 중앙 약관 WebView 영역
		WebView wv = new WebView(context);				
		
		
		LinearLayout.LayoutParams wvLp = new LinearLayout.LayoutParams(                                    
		       	ViewGroup.LayoutParams.FILL_PARENT    		
		       , ViewGroup.LayoutParams.FILL_PARENT     		     				     
		); 
		
		// With the other rows at fixed heights, weight 1 makes the terms page take the height left
		// over, so it shrinks on short screens and the buttons stay in view.
		wvLp.weight = 1;
		
		wv.setBackgroundColor(0xffffffff);			
		// The terms page is read from the app's bundled assets, so it shows without a network
		// connection.
		wv.loadUrl("file:///android_asset/auth_terms.html");			
			    		
		drmView.addView(wv, wvLp);
		
		
		// 중하단 체크박스 및 약관 영역
		LinearLayout gvCheckBarLayout = new LinearLayout(context);
		gvCheckBarLayout.setOrientation(LinearLayout.HORIZONTAL);		
		LinearLayout.LayoutParams gvCheckBarLayoutLp = new LinearLayout.LayoutParams(                                    
		       	ViewGroup.LayoutParams.FILL_PARENT    		
		       , dpToPx(44)     		     				     
		); 
		
		gvCheckBarLayoutLp.gravity = (Gravity.TOP | Gravity.LEFT);
		// The checkbox row is 44dp high and sits 17dp below the terms page.
		gvCheckBarLayoutLp.topMargin = dpToPx(17);			
		gvCheckBarLayout.setLayoutParams(gvCheckBarLayoutLp);
				
				
		ImageButton checkBox = new ImageButton(context);
		
		FrameLayout.LayoutParams checkBoxLp = new FrameLayout.LayoutParams(                                    
		       	dpToPx(44)   		
		       , dpToPx(44)     		     				     
		); 

		checkBoxLp.gravity = (Gravity.TOP | Gravity.LEFT);			
		checkBox.setScaleType(ScaleType.FIT_XY);
		checkBox.setLayoutParams(checkBoxLp);
		
		Drawable checked = C2dmRegistry.getInstance().getDrawable("bt_check");
		Drawable unchecked = C2dmRegistry.getInstance().getDrawable("bt_uncheck");
		
		// A StateListDrawable uses the first entry that matches: the checked image when the view
		// is selected, and the empty state set, which matches anything, must come last as the
		// fallback.
		StateListDrawable checkedDrawable = new StateListDrawable();
		checkedDrawable.addState(new int[] {android.R.attr.state_selected}, checked);	
		checkedDrawable.addState(new int[] {}, unchecked);
		
		checkBox.setBackgroundDrawable(checkedDrawable);					
			
		gvCheckBarLayout.addView(checkBox);			
		
		ImageView gvAgreeTextImage = new ImageView(context);
		
		FrameLayout.LayoutParams gvAgreeText = new FrameLayout.LayoutParams(                                   
				dpToPx(358)   		
		       , dpToPx(44) 		     				     
		);		
		gvAgreeText.gravity = (Gravity.BOTTOM | Gravity.LEFT);
		gvAgreeText.topMargin = dpToPx(14);
		gvAgreeText.leftMargin = dpToPx(50);
		
		gvAgreeTextImage.setLayoutParams(gvAgreeText);				
		gvAgreeTextImage.setImageDrawable(C2dmRegistry.getInstance().getDrawable("check_text"));
			
		gvCheckBarLayout.addView(gvAgreeTextImage, gvAgreeText);			
		
		drmView.addView(gvCheckBarLayout);			
	
		
		// button 들을 감싸는 layout.
		// button의 disable처럼 보이는 효과를 내기 위해 하나의 버튼을 위에 올려놓을 때 사용함.
		FrameLayout btnLayout = new FrameLayout(context);
		
		ImageButton agreeButton = new ImageButton(context);	
		
		btnLayout.setLayoutParams(new FrameLayout.LayoutParams(                                    
			 ViewGroup.LayoutParams.FILL_PARENT,
					dpToPx(80)));
		
		FrameLayout.LayoutParams agreeButtonLp = new FrameLayout.LayoutParams(                                    
				dpToPx(246)   		
		       , dpToPx(65));    		     				     
		
		agreeButtonLp.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);			
		agreeButton.setScaleType(ScaleType.FIT_XY);			
		agreeButton.setLayoutParams(agreeButtonLp);
		
		Drawable normal = C2dmRegistry.getInstance().getDrawable("btt_normal");
		Drawable press = C2dmRegistry.getInstance().getDrawable("btt_touch");				
		
		StateListDrawable agreeButtonDrawable = new StateListDrawable();
		// Same order rule as the checkbox: the pressed image first, the default image last.
		agreeButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, press);	
		agreeButtonDrawable.addState(new int[] {}, normal);
		
		agreeButton.setBackgroundDrawable(agreeButtonDrawable);
		// This real button stores agreement and starts the request task, but it only gets taps
		// once the checkbox has hidden the cover.
		agreeButton.setOnClickListener(new AgreeClickListener(this,context));
		
		
		btnLayout.addView(agreeButton);
		// 위로 덮힐 button
		ImageButton agreeButtonDisabled = new ImageButton(context);
		agreeButtonDisabled.setScaleType(ScaleType.FIT_XY);
		// Both buttons share one LayoutParams object, so they sit in exactly the same 246 by 65 dp
		// spot at the bottom center of the 80dp bar.
		agreeButtonDisabled.setLayoutParams(agreeButtonLp);
		agreeButtonDisabled.setBackgroundDrawable(C2dmRegistry.getInstance().getDrawable("btt_disable"));
		// While the box is unchecked, this cover takes the taps and shows the consent dialog
		// instead of agreeing.
		agreeButtonDisabled.setOnClickListener(new TermsDialogClickListener(this,context));
		
		// Added after the agree button, so the FrameLayout draws the cover on top and hands it
		// touches first.
		btnLayout.addView(agreeButtonDisabled);
		
		drmView.addView(btnLayout);
		// The toggle is attached once both buttons exist, since it holds them. The box starts
		// unselected, so at first the agree button is enabled but hidden under the visible cover.
		checkBox.setOnClickListener(new CheckToggleListener(this,checkBox,agreeButton,agreeButtonDisabled));
		
		// 버전 라벨
		this.versionLabel = new TextView(context);
		// Default text until updateServerLabel picks a server-specific one.
		this.versionLabel.setText("V9");
		this.versionLabel.setTextSize(7);
		this.versionLabel.setTextColor(Color.DKGRAY);
		FrameLayout.LayoutParams psl = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.BOTTOM);
		
		this.versionLabel.setLayoutParams(psl);
		drmView.addView(this.versionLabel);

		this.addView(drmView, drmViewLp);			
	}
	
	/**
	 * The test-server check comes first; otherwise server type 1 gives "V9-IDC" and any other
	 * value, including 0 or a negative one, gives "V9-AWS".
	 */
	public void updateServerLabel()
	{
		if (GameConfig.isTestServer())
		{
			this.versionLabel.setText("V9-Test Server");
		}
		else
		{
			if (GameConfig.getServerType() == 1)
			{
				this.versionLabel.setText("V9-IDC");
			}
			else
			{
				this.versionLabel.setText("V9-AWS");
			}
		}
	}
	
	/**
	 * Builds the hidden message box, 320 by 240 dp and centered on the root: a text area filling
	 * the space above a 65dp bar that holds one confirm button.
	 */
	private void setMessageView(Context context)
	{
		// 메시지를 표시하는 레이어
		LinearLayout messageView = new LinearLayout(context);						
		messageView.setId(messageViewId);
		
		FrameLayout.LayoutParams messageViewLp = new FrameLayout.LayoutParams(                                    
				dpToPx(320)   		
		       , dpToPx(240)     		     				     
		); 
		
		messageViewLp.gravity = Gravity.CENTER;	
		
		messageView.setOrientation(LinearLayout.VERTICAL);
		messageView.setBackgroundColor(0xffffffff);	
		
		// Hidden at first; it is reached through messageViewId to fill in its text and show it.
		messageView.setVisibility(View.INVISIBLE);
		
		FrameLayout textViewBox = new FrameLayout(context);
		textViewBox.setLayoutParams(new FrameLayout.LayoutParams(                                    
			 ViewGroup.LayoutParams.FILL_PARENT,
			 ViewGroup.LayoutParams.FILL_PARENT));
					textViewBox.setBackgroundColor(0xffffffff);	
		
		FrameLayout.LayoutParams textLayout = new FrameLayout.LayoutParams(                                    
			 ViewGroup.LayoutParams.WRAP_CONTENT,
			 ViewGroup.LayoutParams.WRAP_CONTENT); 
		
		textLayout.gravity = Gravity.CENTER;
		
		TextView messageTextView = new TextView(context);
		messageTextView.setLayoutParams(textLayout);
		
		// This id is how code outside this builder finds the message text to set it.
		messageTextView.setId(messageTextId);
		
		messageTextView.setTextColor(0xff121212);
		messageTextView.setTextSize(19);
		messageTextView.setGravity(Gravity.CENTER);
		
		textViewBox.addView(messageTextView);
		
		LinearLayout.LayoutParams messageTextViewBoxLp = new LinearLayout.LayoutParams(                                    
				ViewGroup.LayoutParams.FILL_PARENT    		
		       , ViewGroup.LayoutParams.FILL_PARENT     		     				     
		); 
		
		// Weight 1 lets the text area fill the height left after the 65dp button bar.
		messageTextViewBoxLp.weight = (float)1.0;	
		
		messageView.addView(textViewBox, messageTextViewBoxLp);
		
		
		FrameLayout buttonLayout = new FrameLayout(context);
		buttonLayout.setLayoutParams(new FrameLayout.LayoutParams(                                    
			 ViewGroup.LayoutParams.FILL_PARENT,
			 dpToPx(65))); 
		
		FrameLayout.LayoutParams messageButLp = new FrameLayout.LayoutParams(                                    
				dpToPx(246)   		
		       , dpToPx(65)     		     				     
		); 
		
		messageButLp.gravity = Gravity.CENTER;
		
		ImageButton confirmButton = new ImageButton(context);
		confirmButton.setLayoutParams(messageButLp);
		
		Drawable normal = C2dmRegistry.getInstance().getDrawable("btt_confirm");
		Drawable press = C2dmRegistry.getInstance().getDrawable("btt_confirm_over");				
		
		StateListDrawable confirmButtonDrawable = new StateListDrawable();
		confirmButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, press);	
		confirmButtonDrawable.addState(new int[] {}, normal);
		
		confirmButton.setBackgroundDrawable(confirmButtonDrawable);
		// The confirm button only sends a fixed message through GvMessenger; it does not change
		// this box itself.
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		
		buttonLayout.addView(confirmButton);	
		
		messageView.addView(buttonLayout);
		
		this.addView(messageView, messageViewLp);
	}
	
	/**
	 * Builds the hidden SMS prompt with the same 320 by 240 dp centered layout as the message box,
	 * but its bottom bar holds two 140dp buttons, yes and no.
	 */
	private void setSmsMessageView(Context context)
	{
		// sms 인증을 입력받는 레이어
		LinearLayout smsView = new LinearLayout(context);						
		smsView.setId(smsViewId);
		
		FrameLayout.LayoutParams smsViewLp = new FrameLayout.LayoutParams(                                    
				dpToPx(320)   		
		       , dpToPx(240)     		     				     
		); 
		
		smsViewLp.gravity = Gravity.CENTER;	
		
		smsView.setOrientation(LinearLayout.VERTICAL);
		smsView.setBackgroundColor(0xffffffff);	
		
		smsView.setVisibility(View.INVISIBLE);
		
		FrameLayout textViewBox = new FrameLayout(context);
		textViewBox.setLayoutParams(new FrameLayout.LayoutParams(                                    
			 ViewGroup.LayoutParams.FILL_PARENT,
			 ViewGroup.LayoutParams.FILL_PARENT));
			
		textViewBox.setBackgroundColor(0xffffffff);	
		
		FrameLayout.LayoutParams textLayout = new FrameLayout.LayoutParams(                                    
			 ViewGroup.LayoutParams.WRAP_CONTENT,
			 ViewGroup.LayoutParams.WRAP_CONTENT); 
		
		textLayout.gravity = Gravity.CENTER;
		
		TextView smsTextView = new TextView(context);
		smsTextView.setLayoutParams(textLayout);
		
		// This id is how the SMS prompt's text is found and set, since no field keeps the view.
		smsTextView.setId(smsTextId);
		
		smsTextView.setTextColor(0xff121212);
		smsTextView.setTextSize(19);
		smsTextView.setGravity(Gravity.CENTER);
		
		textViewBox.addView(smsTextView);
		
		LinearLayout.LayoutParams smsTextViewBoxLp = new LinearLayout.LayoutParams(                                    
				ViewGroup.LayoutParams.FILL_PARENT    		
		       , ViewGroup.LayoutParams.FILL_PARENT     		     				     
		); 
		
		smsTextViewBoxLp.weight = (float)1.0;	
		
		smsView.addView(textViewBox, smsTextViewBoxLp);
		
		
		FrameLayout buttonLayout = new FrameLayout(context);
		FrameLayout.LayoutParams buttonLayoutLp = new FrameLayout.LayoutParams(                                    
				 ViewGroup.LayoutParams.FILL_PARENT,
				 dpToPx(65)); 
		buttonLayoutLp.gravity = Gravity.CENTER;
		
		buttonLayout.setLayoutParams(buttonLayoutLp);
		buttonLayout.setBackgroundColor(0xffffffff);	
		
		ImageButton  yesButton = new ImageButton(context);
		
		FrameLayout.LayoutParams yesButtonLp = new FrameLayout.LayoutParams(                                    
				dpToPx(140)   		
		       , dpToPx(65)     		     				     
		); 
		
		yesButtonLp.gravity = Gravity.CENTER;
		// In a FrameLayout, a centered child is moved by leftMargin minus rightMargin, so yes
		// lands 75dp right of center and no 75dp left; their centers are 150dp apart, leaving a
		// 10dp gap between the 140dp buttons.
		yesButtonLp.leftMargin = dpToPx(75);
		
		yesButton.setLayoutParams(yesButtonLp);
		
		Drawable normal = C2dmRegistry.getInstance().getDrawable("btt_yes");
		Drawable press = C2dmRegistry.getInstance().getDrawable("btt_yes_over");				
		
		StateListDrawable yesButtonDrawable = new StateListDrawable();
		yesButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, press);	
		yesButtonDrawable.addState(new int[] {}, normal);
		
		yesButton.setBackgroundDrawable(yesButtonDrawable);
		// Yes starts a C2dmRequestTask with "1" and sets no agreement flag first.
		yesButton.setOnClickListener(new SmsYesClickListener(this,context));
		
		
		Button noButton = new Button(context);
		
		FrameLayout.LayoutParams noButtonLp = new FrameLayout.LayoutParams(                                    
				dpToPx(140)   		
		       , dpToPx(65)     		     				     
		); 
		
		noButtonLp.gravity = Gravity.CENTER;
		noButtonLp.rightMargin = dpToPx(75);
		
		noButton.setLayoutParams(noButtonLp);
		
		// The normal and press locals are reused here for the no button's images.
		normal = C2dmRegistry.getInstance().getDrawable("btt_no");
		press = C2dmRegistry.getInstance().getDrawable("btt_no_over");				
		
		StateListDrawable noButtonDrawable = new StateListDrawable();
		noButtonDrawable.addState(new int[] {android.R.attr.state_pressed}, press);	
		noButtonDrawable.addState(new int[] {}, normal);
		
		noButton.setBackgroundDrawable(noButtonDrawable);
		noButton.setOnClickListener(new ActionClickListener(this));
		
		
		buttonLayout.addView(noButton);
		buttonLayout.addView(yesButton);
		
		
		smsView.addView(buttonLayout);			
		
		this.addView(smsView, smsViewLp);
	}

	/**
     * Convert dip to Pixel sizes.
     * @param dp
     * @return int
     */
	public int dpToPx(int dp)
    {
    	// Every fixed size on this screen passes through this one conversion, so they all scale
    	// together.
    	return GvDrmActivity.scale(dp);
    }
	
}
