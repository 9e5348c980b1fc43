/*
 * Wraps each subclass's layout inside a menu-bar root view and keeps a static count of live
 * instances, so that shared menu, polling and login resources are released only when the last one
 * is destroyed. Either setContentView overload creates menuBar and fetches the shared
 * NotifyHandler. A subclass must call one of them in onCreate, because onResume,
 * onConfigurationChanged, the visibility methods and onDestroy all use those fields.
 */
package com.ralnevan.android.notification;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.cn.CNLoginController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

public abstract class AbstractRalnevanActivity extends Activity implements MenuBarController
{
	/**
	 * Static, so the count is shared by every subclass instance: it goes up in each onCreate and
	 * down in each onDestroy.
	 */
	private static int referenceCount = 0;
	DynamicMenuBarController menuBar;
    private NotifyHandler mHandler;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		referenceCount ++;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// menuBar is only assigned in setContentView, so it is still null here if the subclass
		// never called it.
		menuBar.updateBtn();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The global helper is destroyed and cleared on every onDestroy, not just when the last
		// activity goes.
		if(GlobalVAR.sdkHelper != null) {
    		GlobalVAR.sdkHelper.destroy();
    		GlobalVAR.sdkHelper = null;
    	}
		referenceCount--;
		// Release shared resources once the last Ralnevan activity is gone
		if(referenceCount <= 0 )
		{
			// Queues stopGetMessage on the shared handler, which cancels the pending poll and any
			// pending loop message.
			mHandler.stopGetMessage();
			DynamicMenuBarController.releaseDynamicMenuBarResource();
			try {
				CNLoginController loginController = (CNLoginController)LoginController.getInstance();
				loginController.releaseResource();
			} catch (SDKException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setContentView(int layoutResId) {
		mHandler = NotifyHandler.getInstance();
		menuBar = new DynamicMenuBarController(this.getApplicationContext());
		// Inflated with no parent and not attached, then added as a child of the menu bar's root,
		// so the root rather than the layout becomes the activity's content view.
		View self = menuBar.getInflater().inflate(layoutResId, null, false);
		menuBar.getRootview().addView(self);
		menuBar.initDefaultMenu();
    	// Built for the current orientation; later changes reach the menu bar through
    	// onConfigurationChanged.
    	menuBar.initDynamicMenu(getResources().getConfiguration().orientation);
		super.setContentView(menuBar.getRootview());
    	
		menuBar.splashMenuBar();
    	MLog.e("Ralnevan Info", "mbga-ac:" + RalnevanResource.getInstance().getAffcode());
	}
	
	@Override
	public void setContentView(View view)
	{
		mHandler = NotifyHandler.getInstance();
		menuBar = new DynamicMenuBarController(this.getApplicationContext());
		// Same sequence as the layout-id overload, except that the caller's view is added directly
		// without inflating.
		menuBar.getRootview().addView(view);
		menuBar.initDefaultMenu();
    	menuBar.initDynamicMenu(getResources().getConfiguration().orientation);
		super.setContentView(menuBar.getRootview());
    	
		menuBar.splashMenuBar();
    	MLog.e("Ralnevan Info", "mbga-ac:" + RalnevanResource.getInstance().getAffcode());
	}
	
	
	public static interface GameLoopListener
	{
		public void onGamePause();
		public void onGameResume();
	}
	GameLoopListener gameLoopListener;
	public void setGameLoopListener(GameLoopListener listener)  
	{
		gameLoopListener = listener;
	}
	
	View rankingLine;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		menuBar.onConfigurationChanged(newConfig);
   }

	
	public void setRankButtonVisibility(int visibility)
	{
		menuBar.setRankButtonVisibility(visibility);
	}
	
	

	@Override
	public void setRalnevanToolbarVisibility(int visibility)
	{
		menuBar.setRalnevanToolbarVisibility(visibility);
	}
	
	public void hideMenuBar()
	{
		menuBar.hideMenuBar();
	}
	
	public void showMenuBar()  
	{
		menuBar.showMenuBar();
	}
		

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(event.getKeyCode())
			{
			case KeyEvent.KEYCODE_BACK:
				// The Back key finishes the activity on key down, and the event is still passed on
				// to super below.
				this.finish();
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
