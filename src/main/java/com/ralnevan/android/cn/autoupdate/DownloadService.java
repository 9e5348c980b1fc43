/*
 * Runs file downloads one at a time. Each onStartCommand builds a DownloaderThread from the
 * intent's URL and save-path extras, appends it to taskThreads and posts to a background
 * HandlerThread, whose ServiceHandler starts the next queued thread. Every DownloaderThread is
 * given activityHandler, which turns the MESSAGE_* codes into DS_ACTION_* broadcasts and, unless
 * notices are hidden, into notification updates. The completed, canceled and error cases call
 * stopSelf with the running thread's id and then doNextTask. isHideNotice and mActivityName are
 * overwritten by each start command, so they hold the values of the latest request, not
 * necessarily the running one.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

import java.util.LinkedList;

public class DownloadService extends Service {

	private static final String TAG = "DownloadService";

	public static final String KEY_DOWNLOADSIZE = "DownloadSize";
	public static final String KEY_TOTALSIZE = "TotalSize";
	public static final String KEY_MSG = "Message";
	public static final String KEY_MSG_HIDE = "Message_hide";
	public static final String KEY_TITTLE = "Tittle";
	public static final String KEY_HIDE_NOTICE = "key_hide_notice";
	public static final String KEY_ACTIVITY_NAME = "ActivityName";

	public static final String DS_ACTION_DOWNLOAD_STARTED = "com.sydelix.downloadservice.action.download.started";
	public static final String DS_ACTION_UPDATE_PROGRESS_BAR = "com.sydelix.downloadservice.action.update.progressbar";
	public static final String DS_ACTION_DOWNLOAD_COMPLETE = "com.sydelix.downloadservice.action.download.complete";
	public static final String DS_ACTION_CONNECTING_STARTED = "com.sydelix.downloadservice.action.connecting.started";
	public static final String DS_ACTION_INSTALL_SDK = "com.sydelix.nativesdk.install.sdk";
	public static final String DS_ACTION_DOWNLOAD_CANCELED = "com.sydelix.downloadservice.action.download.canceled";
	public static final String DS_ACTION_ENCOUNTERED_ERROR = "com.sydelix.downloadservice.action.encountered.error";

	public static final String KEY_DOWNLOAD_URL = "KeyDownloadURL";
	public static final String KEY_DOWNLOAD_PATH = "KeyDownloadPATH";
	/**
	 * Values of Message.what handled by activityHandler's switch; any other value is ignored
	 * there.
	 */
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final String KEY_TASK_ID = "key_id";
	/**
	 * Reassigned on every start command by getBoolean, which returns false when the extra is
	 * absent, so a request without KEY_HIDE_NOTICE shows the notification despite this initial
	 * true.
	 */
	boolean isHideNotice = true;
	NotificationHelper notificationHelper;
	/**
	 * FIFO of pending threads: onStartCommand adds at the tail, ServiceHandler polls from the
	 * head.
	 */
	LinkedList taskThreads;
	/**
	 * The thread currently or most recently run; its threadID is what the terminal cases pass to
	 * stopSelf.
	 */
	public DownloaderThread downloaderThread;
	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	String mActivityName;
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {

		MLog.d(TAG, "onCreate");

		// The looper of this thread backs ServiceHandler, so dequeuing and starting threads
		// happens off the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(this, mServiceLooper);
		downloaderThread = null;
		taskThreads = new LinkedList();
		notificationHelper = NotificationHelper.getIntance(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		MLog.d(TAG, "onBind");
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		MLog.d(TAG, "onStartCommand");

		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		// Message.getData creates an empty Bundle when none is set, so without extras the URL and
		// path read as null and isHideNotice as false.
		if (intent.getExtras() != null)
			msg.setData(intent.getExtras());
		String downloadPath = msg.getData().getString(
				DownloadService.KEY_DOWNLOAD_URL);
		String downloadSaveURL = msg.getData().getString(
				DownloadService.KEY_DOWNLOAD_PATH);
		isHideNotice = msg.getData().getBoolean(
				DownloadService.KEY_HIDE_NOTICE);
		// GlobalVAR.gameActivity is dereferenced here, so it must be set before any start command;
		// its class name is later loaded for the notification.
		ComponentName cn = GlobalVAR.gameActivity.getComponentName();
		mActivityName = cn.getClassName();
		MLog.d(TAG, "Get Activity Name:" + mActivityName);
		// The start id becomes the thread's id, which later goes to stopSelf(int).
		DownloaderThread thread = new DownloaderThread(
				msg.arg1,
				activityHandler,
				downloadPath, downloadSaveURL);
		this.taskThreads.add(thread);
		mServiceHandler.sendMessage(msg);
		// If the process is killed, the system restarts the service and redelivers this intent,
		// which queues the download again.
		return START_REDELIVER_INTENT;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {

		MLog.d(TAG, "onDestroy");
	}

	/**
	 * ServiceHandler ignores Message.what, so the empty message only triggers another dequeue
	 * attempt; nothing is sent when the queue is empty.
	 */
	final void doNextTask() {
		if (taskThreads.size() > 0) {
			mServiceHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * Bound to the looper of the thread that constructs the service, so broadcasts, toasts and
	 * notification calls run there rather than on the download thread.
	 */
	public Handler activityHandler = new Handler() {
		@Override
		@SuppressWarnings("deprecation")
		public void handleMessage(final Message msg) {

			Intent it;

			switch (msg.what) {
			case MESSAGE_CONNECTING_STARTED:
				if (msg.obj != null && msg.obj instanceof String) {
					String url = (String) msg.obj;

					// URLs longer than 16 characters are cut to their first 15 plus "...": a
					// 30-character URL shows 18 characters, a 16-character one is kept whole.
					String msgProgress = "Connecting to "
							+ ((url.length() > 16) ? url.substring(0, 15)
									+ "..." : url);
					it = new Intent(DS_ACTION_CONNECTING_STARTED);
					it.putExtra(DownloadService.KEY_TITTLE, "Downloading...");
					it.putExtra(DownloadService.KEY_MSG, msgProgress);
					sendBroadcast(it);
				}
				break;
			case MESSAGE_DOWNLOAD_STARTED:

				if (msg.obj != null && msg.obj instanceof String) {
					String url = (String) msg.obj;

					String msgProgress = "Downloading file " + url;

					it = new Intent(DS_ACTION_DOWNLOAD_STARTED);
					it.putExtra(DownloadService.KEY_TITTLE, "Downloading...");
					it.putExtra(DownloadService.KEY_MSG, msgProgress);
					it.putExtra(DownloadService.KEY_DOWNLOADSIZE,
							msg.arg1);
					it.putExtra(DownloadService.KEY_TOTALSIZE,
							msg.arg2);
					sendBroadcast(it);

					// The class to open is resolved by name from mActivityName; if it cannot be
					// loaded, the notification is skipped but the broadcast has already gone out.
					if (!isHideNotice)
						try {
							MLog.d(TAG, "Start Download get ActivityName:"+mActivityName);
							Class activityClass = Class.forName(mActivityName);
							notificationHelper.createNotification(activityClass);
						} catch (ClassNotFoundException e) {
							MLog.e(TAG, "class not find");
							e.printStackTrace();
						}

				}
				break;

			case MESSAGE_UPDATE_PROGRESS_BAR:

				it = new Intent(DS_ACTION_UPDATE_PROGRESS_BAR);
				it.putExtra(DownloadService.KEY_DOWNLOADSIZE,
						msg.arg1);
				it.putExtra(DownloadService.KEY_TOTALSIZE,
						msg.arg2);
				sendBroadcast(it);

				if (!isHideNotice)
					notificationHelper
							.progressUpdate(msg.arg1, msg.arg2);

				break;

			case MESSAGE_DOWNLOAD_COMPLETE:
				MLog.d(TAG, "DownLoad complete");
				if (!isHideNotice) {
					notificationHelper.completed();
				}
				// The broadcast needs a String payload, but stopSelf and doNextTask run either
				// way.
				if (msg.obj != null && msg.obj instanceof String) {
					String msgComplete = (String) msg.obj;

					if (msgComplete != null && !msgComplete.equals("")) {
						MLog.d(TAG, "on Download completed :file path saved:"
								+ msgComplete);
					}

					it = new Intent(DS_ACTION_DOWNLOAD_COMPLETE);
					it.putExtra(DownloadService.KEY_MSG, msgComplete);
					it.putExtra(DownloadService.KEY_MSG_HIDE, isHideNotice);

					sendBroadcast(it);
				}
				// stopSelf(int) stops the service only if this id is the latest start id, so a
				// service that has received later start commands keeps running and continues with
				// doNextTask.
				stopSelf(downloaderThread.threadID);
				doNextTask();
				break;

			case MESSAGE_DOWNLOAD_CANCELED:
				MLog.e(TAG, "download canceled");
				// The download is not retried automatically; the toast asks the user to try again
				// later.
				Toast.makeText(DownloadService.this, "下载取消，请稍候重试", Toast.LENGTH_LONG)
						.show();
				if (!isHideNotice) {
					notificationHelper.completed();
				}
				// Interrupts the running download thread before announcing the cancellation.
				if (downloaderThread != null)
					downloaderThread.interrupt();
				it = new Intent(DS_ACTION_DOWNLOAD_CANCELED);
				sendBroadcast(it);
				stopSelf(downloaderThread.threadID);
				doNextTask();

				break;
			case MESSAGE_ENCOUNTERED_ERROR:
				MLog.e(TAG, "download eroor");
				Toast.makeText(DownloadService.this, "网络中断，下载取消，请稍候重试",
						Toast.LENGTH_LONG).show();

				if (!isHideNotice) {
					notificationHelper.completed();
				}
				if (msg.obj != null && msg.obj instanceof String) {
					String msgError = (String) msg.obj;
					it = new Intent(DS_ACTION_ENCOUNTERED_ERROR);
					it.putExtra(DownloadService.KEY_MSG, msgError);
					sendBroadcast(it);
				}
				stopSelf(downloaderThread.threadID);
				doNextTask();
				break;

			}

		}
	};
	/**
	 * Hands same-process clients a direct reference to this service through getService.
	 */
	private final IBinder mBinder = new LocalBinder(this);

	public static class LocalBinder extends Binder {

		final DownloadService service;

		public LocalBinder(DownloadService service) {
			this.service = service;
		}

		public DownloadService getService() {
			return service;
		}
	}

	/**
	 * Static, with an explicit service reference, and attached to the background looper passed to
	 * the constructor rather than to the main thread.
	 */
	static final class ServiceHandler extends Handler {

		final DownloadService service;

		public ServiceHandler(DownloadService service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			
			MLog.d("DownloadService", "handleMessage");
			// start the next queued download only when none is running
			if (service.downloaderThread == null || !service.downloaderThread.isAlive())
			{
				// poll returns null on an empty queue, which leaves downloaderThread null so the
				// next message retries.
				service.downloaderThread = (DownloaderThread) service.taskThreads.poll();
				if (service.downloaderThread != null){
					service.downloaderThread.start();
				}
			}
		}
	}

}
