/*
 * Unbound service that keeps a purchase session alive. Its first start sets PayTask.sessionActive,
 * schedules TimerExpiryRunnable to end the session after 30 minutes, and starts
 * ForegroundAppWatcher to end it earlier if the app leaves the task list. onDestroy clears the
 * session at once.
 */
package com.kt.olleh.inapp;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.kt.olleh.inapp.common.PayTask;

public class TimerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private Handler handler;
	private int startId;
	boolean running;
	String packageName = "";

	@Override
	public void onCreate() {
		super.onCreate();

		handler = new Handler();
		running = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		this.startId = startId;

		// Repeated starts while running are ignored, so they neither reset the 30-minute timer nor
		// start a second watcher. The delay 30*60*1000 is 1,800,000 ms.
		if (!running)
		{
			packageName = getApplicationContext().getPackageName();
			PayTask.sessionActive = true;
			handler.postDelayed(new TimerExpiryRunnable(this), 30 * 60 * 1000);
			running = true;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ForegroundAppWatcher foregroundAppWatcher = new ForegroundAppWatcher(this);
				foregroundAppWatcher.execute();
			} else {
				ForegroundAppWatcher foregroundAppWatcher = new ForegroundAppWatcher(this);
				foregroundAppWatcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			}
		}
	}

	@Override
	public void onDestroy() {
		running = false;
		PayTask.sessionActive = false;
		PayTask.sessionData = "";
		super.onDestroy();
	}
}
