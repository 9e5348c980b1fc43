/*
 * Starts the system package installer for the APK whose path comes in the "filePath" extra. An
 * intent without that extra is ignored.
 */
package com.ralnevan.android.cn.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralnevan.android.utils.MLog;

import java.io.File;

/**
 * 监听下载的apk文件，操作安装程序的broadcast
 * 
 *
 */
public class InstallSDKReceiver extends BroadcastReceiver {
	private static final String TAG = "InstallSDKReceiver";
	public static final String KEY_FILE_PATH = "filePath";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MLog.d(TAG, "onReceive");
		String filePath = intent.getStringExtra(KEY_FILE_PATH);
		if (filePath != null) {
			MLog.i(TAG, "receive apk path:" + filePath);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is set because the activity is started from a receiver's context, not from
			// an activity.
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(Uri.fromFile(new File(filePath)),
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
		}
	}
}
