/*
 * Full-screen activity that shows a title, a description and buttons taken from intent extras.
 * onCreate reads the extras, measures the screen and builds an InterstitialView, which onStart
 * then installs. Every size in that view goes through scaleToPixels, which depends on the screen
 * values set here.
 */
package com.rentevo.lib.news;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.Window;

public class GvInterstitialActivity extends Activity {
	
	private int rotation;
	private static int designSize;
	
	/**
	 * Static, so the last measured size is shared by all instances; these defaults apply only
	 * before any onCreate.
	 */
	public static int screenWidth = 400;
	public static int screenHeight = 240;
	String isUpdate;
	String name;
	String description;
	String targetUrl;
	private final String okValue = "1";
	private final String updateValue = "2";
	InterstitialView contentView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getIntent().getExtras();
        isUpdate = bundle.getString("IS_UPDATE");
        name = bundle.getString("NAME");
        description = bundle.getString("DESCRIPTION");
        targetUrl = bundle.getString("TARGET_URL");
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        rotation = getWindowManager().getDefaultDisplay().getRotation();
    	// In landscape rotations the longer side becomes screenWidth with an 800-unit design
    	// width; otherwise the shorter side is used with 480. Either way the layout scales by the
    	// screen's current width.
    	if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
    		if (metrics.widthPixels > metrics.heightPixels) {
	    		screenWidth = metrics.widthPixels;
	    		screenHeight = metrics.heightPixels;
	    	}
	    	else {
	    		screenWidth = metrics.heightPixels;
	    		screenHeight = metrics.widthPixels;
	    	}
    		designSize = 800;
    	}
    	else {
    		if (metrics.widthPixels < metrics.heightPixels) {
	    		screenWidth = metrics.widthPixels;
	    		screenHeight = metrics.heightPixels;
	    	}
	    	else {
	    		screenWidth = metrics.heightPixels;
	    		screenHeight = metrics.widthPixels;
	    	}
    		designSize = 480;
    	}
	    	
    	contentView = new InterstitialView(this, this);
    	
    }
    
    
    @Override
	protected void onStart() {
		super.onStart();
		
		setContentView(contentView);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Volume keys return true and are swallowed; other keys get the default handling.
		switch(keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP : {
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN : {
				break;
			}
			default : {
				result = super.onKeyDown(keyCode, event);
				break;
			}
		}
		
		return result;
	}

	public void finishWithResult() {
		setResult(11119);
		finish();
	}
	
	/**
	 * Converts design units to pixels: 92 units on a 1280-pixel landscape width gives 92*1280/800
	 * = 147.2, truncated to 147.
	 */
	public int scaleToPixels(float s) {
		float result = s * screenWidth / designSize;
		return (int) result;
	}
}
