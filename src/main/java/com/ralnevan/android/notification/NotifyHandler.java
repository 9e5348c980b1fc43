/*
 * Acts as a singleton Handler that schedules the polling and menu-list requests by message code.
 * startGetMessage runs GetMessageTask right away. That task sends loopGetMessage when it finishes,
 * which reposts the task after five minutes, and stopGetMessage cancels both steps. The
 * no-argument Handler constructor binds to the looper of the thread that first calls getInstance,
 * and every posted task runs on that thread.
 */
package com.ralnevan.android.notification;

import android.os.Handler;
import android.os.Message;

import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;

public class NotifyHandler extends Handler {

	private static final String TAG = "NotifyHandler";
	private static NotifyHandler sInstance = null;
	public static NotifyHandler getInstance() {
		if (sInstance == null) {
			sInstance = new NotifyHandler();
		}
		return sInstance;
	}
	private NotifyHandler(){};

	public static final int startGetMessage = 1;
	public static final int stopGetMessage = 2;
	public static final int loopGetMessage = 3;
	public static final int getDynamicMenu = 4;
	/**
	 * 5 * 60 * 1000 = 300,000 ms, which is five minutes between polls.
	 */
	private static final int DELAY_TIME = 5 * 60 * 1000;

	public void startGetMessage() {
		this.sendEmptyMessage(startGetMessage);
	}
	
	public void stopGetMessage() {
		this.sendEmptyMessage(stopGetMessage);
	}
	
	public void loopGetMessage() {
		this.sendEmptyMessage(loopGetMessage);
	}
	
	public void getDynamicMenu() {
		this.sendEmptyMessage(getDynamicMenu);
	}
	
	/**
	 * A single task instance is shared, so removeCallbacks can match and remove it.
	 */
	Runnable getMessageTask = new GetMessageTask();
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case startGetMessage:
			// Removing any queued run first keeps repeated starts from stacking two runs.
			this.removeCallbacks(getMessageTask);
			this.post(getMessageTask);
			break;
		case stopGetMessage:
			// Removes the queued runs, and the loop message that a finished run may have left
			// queued, which would re-arm it.
			this.removeCallbacks(getMessageTask);
			this.removeMessages(loopGetMessage);
			break;
		case loopGetMessage:
			this.postDelayed(getMessageTask, DELAY_TIME);
			break;
		case getDynamicMenu:
			// This is the last case, so it needs no break before super.handleMessage.
			DynamicMenuBarController.getDynamicList(
					Platform.getInstance().getUserId(),
					Platform.getInstance().getAppId(), "16", "0",
					GlobalVAR.affcode);
		}
		super.handleMessage(msg);
	}

}
