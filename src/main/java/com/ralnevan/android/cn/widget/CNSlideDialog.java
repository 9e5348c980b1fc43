/*
 * A dialog that slides in from the right or bottom edge and shows a title bar (logo, background
 * strip, close button) above a WebView driven by CNSlideDialogWebViewClient. The constructor
 * builds the WebView and its client, so loadUrl and setTimeout work before the dialog is shown.
 * onCreate lays out the views, sizing every bitmap from getScreenWidth, and starts the slide-in
 * animation chosen by gravity. Both the close button and the back key run doSlideOutAnimation.
 * When that animation ends, it dismisses the dialog, pauses and destroys the WebView, and sends a
 * close-page analytics request on a pool thread. setGravity must be called before the dialog is
 * first shown, because setupViews, getScreenWidth and the slide-out all read it.
 */
package com.ralnevan.android.cn.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class CNSlideDialog extends Dialog{
	private static final String TAG = "CNSlideDialog";

	/**
	 * Created in the constructor and added to dialogLayout in setupViews; doDismiss destroys it
	 * and nothing here recreates it.
	 */
	WebView mWebView;

    private CNWebViewClient mWebViewClient;
    
    /**
     * Only BOTTOM and RIGHT get a slide-in animation; every value other than BOTTOM slides out to
     * the right.
     */
    private int gravity = Gravity.RIGHT;

    private Activity activity;
    
	LinearLayout dialogLayout;
	
	/**
	 * Set while the slide-out runs, so repeated back presses or close taps start only one
	 * animation and one dismissal; cleared when the animation ends.
	 */
	boolean isAnimDisplaying = false;

	public CNSlideDialog(Activity activity) throws SDKException {
        super(activity, RalnevanResource.getInstance().style.get("mbga_cp_dialog"));
        this.activity = activity;
        createWebView();
	}
	

	/**
	 * These layout params are replaced when setupViews adds the view to dialogLayout with explicit
	 * LinearLayout params.
	 */
	private void createWebView() throws SDKException {
		mWebView = new CNUIWebView(getContext());
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        mWebView.setLayoutParams(contentParams);
        mWebViewClient = new CNSlideDialogWebViewClient(mWebView);
		mWebView.setWebViewClient(mWebViewClient);
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
	}


	public void setGravity(int gravity){
		this.gravity = gravity;
	}
	
	/**
	 * requestWindowFeature has to run before the first setContentView, or Android throws. Zero
	 * window animations leave the slide effect to the view animations started at the end.
	 */
	public void setupViews(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(0);
		getWindow().setGravity(gravity);
		
		setCanceledOnTouchOutside(true); 
		// This first setContentView inflates the title layout so that the findViewById calls below
		// can find the logo, background, close button and root layout.
		setContentView(RalnevanResource.getInstance().layout.get("mbga_cp_dialog_title")); 
		
		// With getScreenWidth 1080: scaleH is 108 and scaleW is 360, so the logo is 360x108, the
		// background 720x108, the close button 108x108 and the WebView 1080x972.
		int scaleH = getScreenWidth()/10;
		int scaleW = getScreenWidth()/3; 
		
		//logo
		Bitmap b = BitmapFactory.decodeResource(
				ActivityStorage.getInstance().getCurrent().getResources(),
				RalnevanResource.getInstance().drawable.get("title_logo"));   
		Bitmap b2 =  zoomAndRotateImageBySize(b,scaleW,scaleH,0);
		ImageView title_logo = (ImageView) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title_logo")); 
		title_logo.setPadding(0, 0, 0, 0);
		title_logo.setImageBitmap(b2);
		
		//bg
		Bitmap b_bg = BitmapFactory.decodeResource(
				ActivityStorage.getInstance().getCurrent().getResources(),
				RalnevanResource.getInstance().drawable.get("title_bg"));   
		Bitmap b2_bg =  zoomAndRotateImageBySize(b_bg,getScreenWidth()-scaleW,scaleH,0);
		ImageView title_bg = (ImageView) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title_bg")); 
		title_bg.setPadding(0, 0, 0, 0);
		title_bg.setImageBitmap(b2_bg);
		
		//close button
		Bitmap b_close = BitmapFactory.decodeResource(
				ActivityStorage.getInstance().getCurrent().getResources(),
				RalnevanResource.getInstance().drawable.get("title_close"));   
		Bitmap b2_close =  zoomAndRotateImageBySize(b_close,scaleH,scaleH,0);
		ImageButton title_close = (ImageButton) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title_close")); 
		title_close.setPadding(0, 0, 0, 0);
		title_close.setImageBitmap(b2_close);
		title_close.setBackgroundColor(Color.TRANSPARENT);
		title_close.setBackgroundDrawable(null);
		title_close.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						doSlideOutAnimation();
					}
				});
		
		// On ACTION_DOWN the pressed image replaces the close image at the same size. Returning
		// false leaves the event unconsumed, so the click listener still fires.
		title_close.setOnTouchListener(new View.OnTouchListener() { 
		    @Override 
		    public boolean onTouch(View v, MotionEvent event) { 
		        int action = event.getAction();
		        switch (action) { 
		        case MotionEvent.ACTION_DOWN:
		        	Bitmap b_close= BitmapFactory.decodeResource(
		        			ActivityStorage.getInstance().getCurrent().getResources(),
		        			RalnevanResource.getInstance().drawable.get("title_close_pressed"));
		        	int scaleWH = getScreenWidth()/10;
			        Bitmap b2_close =  zoomAndRotateImageBySize(b_close,scaleWH,scaleWH,0);
			        ImageButton title_close = (ImageButton) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title_close")); 
			        title_close.setPadding(0, 0, 0, 0);
			        title_close.setImageBitmap(b2_close);
			        title_close.setBackgroundColor(Color.TRANSPARENT);
			        title_close.setBackgroundDrawable(null);
		          break;
		        } 
		        return false; 
		    } 
		}); 
		
		//web
		dialogLayout = (LinearLayout) findViewById(RalnevanResource.getInstance().id.get("mbga_cp_title"));
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
			getScreenWidth(),	getScreenWidth() - scaleH);
			dialogLayout.addView(mWebView, contentParams);

		setContentView(dialogLayout);
		
		//animation
		if(gravity ==  Gravity.BOTTOM){
			Animation slip_bottom_up = AnimationUtils.loadAnimation(
					ActivityStorage.getInstance().getCurrent(),  RalnevanResource.getInstance().anim.get("slip_bottom_up"));
			dialogLayout.startAnimation(slip_bottom_up);
		}else if (gravity == Gravity.RIGHT){
			Animation slip_bottom_up = AnimationUtils.loadAnimation(
					ActivityStorage.getInstance().getCurrent(),  RalnevanResource.getInstance().anim.get("slip_right_in"));
			dialogLayout.startAnimation(slip_bottom_up);
		}
		
	}
	
	/**
	 * Returns null when src is null or either target size is 0. Width and height scale separately,
	 * so aspect ratio is not kept: a 200x50 source scaled to 360x108 uses factors 1.8 and 2.16.
	 * Any rotation is applied after scaling, so a non-zero angle changes the output size; every
	 * caller here passes 0.
	 */
	final Bitmap zoomAndRotateImageBySize(Bitmap src,int scaleW,int scaleH,int rotateDegree)
	{ 
		Bitmap b2 = null;
		if( null == src ||( 0 == scaleH) || ( 0 == scaleW) ) return b2;
	    int w = src.getWidth(); 
	    int h = src.getHeight(); 
	    Matrix matrix = new Matrix();
	    MLog.d(TAG,"zoom image@@@@@@@" +
	    		"width:["+w+"],height:["+h+"],scaleW:["+scaleW+ "],scaleH:["+scaleH);
	    matrix.postScale((float)scaleW/(float)w, (float)scaleH/(float)h); 
	    if(0 != rotateDegree) //是否需要旋转
	    	matrix.postRotate(rotateDegree); 
	    b2 = Bitmap.createBitmap(src,0,0,w,h, matrix,true); 
	    return b2;
	}

	public void loadUrl(String url){
		MLog.d(TAG, "load url: " + url);
		mWebViewClient.loadUrl(url);
	}

	public void showDialog(){
		this.show();
	}

	protected void setWaitingForNgCommand(boolean isWaiting) {
		if(mWebViewClient != null){
			mWebViewClient.setWaitingForNgCommand(isWaiting);
		}
	}

	protected boolean isWaitingForNgCommand() {
		if(mWebViewClient != null){
			return mWebViewClient.isWaitingForNgCommand();
		}
		return false;
	}

	/**
	 * The handler installed here only logs the current URL on timeout; it does not close the
	 * dialog or stop loading.
	 */
	public void setTimeout(int time) {
		if(mWebViewClient != null){
			mWebViewClient.setTimeout(time);
			mWebViewClient.setTimeoutHandler(new CNWebViewClient.TimeoutHandler() {

				@Override
				public void onTimeout() {
					MLog.d(TAG, "WebView is timeout!:" +
							(mWebView != null? mWebView.getUrl(): ""));
				}
			});
		}
	}

	/**
	 * Dismisses first, then calls onPause by reflection, looked up by name at run time. Any
	 * reflection failure is printed and destroy still runs, so the WebView is always destroyed.
	 */
	public void doDismiss() {
		this.dismiss();
		
		if(mWebView!=null){
			try {
				Method onPauseMethod = mWebView.getClass().getMethod("onPause");
				onPauseMethod.invoke(mWebView);
			} catch (IllegalArgumentException | SecurityException | IllegalAccessException | InvocationTargetException e) { 
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			mWebView.destroy();
		}
	}


	/**
	 * Only forwards to the client; the WebView itself is paused only in doDismiss.
	 */
	public void onPause() {
		if (mWebViewClient != null) {
			mWebViewClient.onPause();
		}
	}
	
	/**
	 * Back runs the slide-out instead of cancelling at once, so the dismissal waits for the
	 * animation.
	 */
	@Override
	public void onBackPressed() {
		doSlideOutAnimation();
	}

	/**
	 * The exit animation mirrors the entry: BOTTOM slides down, anything else slides out right.
	 * The dismissal and the analytics request happen only in onAnimationEnd.
	 */
	final void doSlideOutAnimation() {
		if(!isAnimDisplaying){
			isAnimDisplaying = true;
			Animation slip_bottom_down = null;
			if(gravity ==  Gravity.BOTTOM){
				slip_bottom_down = AnimationUtils.loadAnimation(
						ActivityStorage.getInstance().getCurrent(),  RalnevanResource.getInstance().anim.get("slip_bottom_down"));
			}else{
				slip_bottom_down = AnimationUtils.loadAnimation(
						ActivityStorage.getInstance().getCurrent(),  RalnevanResource.getInstance().anim.get("slip_right_out"));
			}
			slip_bottom_down.setAnimationListener(new Animation.AnimationListener(){	
				@Override
				public void onAnimationEnd(Animation arg0) {
					doDismiss();
					// Runs on the pool thread because Android does not allow network calls on the
					// main thread. The query carries game id, affcode, user id, the current time
					// in milliseconds and close_type=1. The host is the beta domain when
					// serverMode equals RESERVED0, and GlobalVAR.API_SERVER otherwise.
					DynamicMenuBarController.getThreadPoolInstance().execute(new Runnable() {
						@Override
						public void run() {
							String betaDomain = System.getProperty("ralnevan.beta.server", "http://beta.example");
			        		String param = "/_cross_api_close_page?" +
			        				"game_id=" + Platform.getInstance().getAppId() + "&" +
			        				"affcode=" + RalnevanResource.getInstance().getAffcode() + "&" +
			        				"from=crossPromoExit&user_id=" + Platform.getInstance().getUserId() + "&" +
			        				"restime=" + System.currentTimeMillis() + "&" +
			        				"close_type=1";
			        		String remoteUrl = GlobalVAR.API_SERVER + param;
			        		String url = serverMode.equals(Ralnevan.ServerMode.RESERVED0) ? betaDomain + param : remoteUrl;
			        		CNSlideDialog.sendAnalyticsRequest(url);
						}
			        });
					isAnimDisplaying = false;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {}   
				@Override
				public void onAnimationStart(Animation arg0) {}  
			 });
			 dialogLayout.startAnimation(slip_bottom_down);
		}
	}
	
	/**
	 * Returns heightPixels when gravity is RIGHT and widthPixels otherwise. On a 1080x1920
	 * display, for example, a right-sliding dialog sizes everything from 1920 and a bottom one
	 * from 1080.
	 */
	final int getScreenWidth(){
		DisplayMetrics m = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(m); 
        int width = (int)(m.widthPixels - 0);
        if((Gravity.RIGHT == gravity)?true:false){
        	width = (int)(m.heightPixels-0);
        }

        return width;
	}
	
	private static int ANALYTICS_TIMEOUT = 5;
	/**
	 * Must be assigned before any slide-out finishes, because the pool task calls equals on it.
	 */
	public static Ralnevan.ServerMode serverMode;

	/**
	 * Fire-and-forget: the request is sent by connect() and no response is read. A malformed URL
	 * or I/O error is printed and swallowed.
	 */
	public static void sendAnalyticsRequest(String url) {
		URL ls_url = null;
		URLConnection ls_connection = null;
		try {
			ls_url = new URL(url);
			ls_connection = ls_url.openConnection();
			ls_connection.connect();
			ls_connection.setConnectTimeout(ANALYTICS_TIMEOUT);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
