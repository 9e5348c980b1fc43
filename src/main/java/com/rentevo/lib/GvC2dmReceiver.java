/*
 * Abstract broadcast receiver for push traffic. A REGISTRATION intent with a valid id is forwarded
 * to GvMessenger as message 50, which GvActivityHandler stores and uploads. A RECEIVE or local
 * push intent, when push is enabled, shows a toast of title, sender and message, then builds a
 * launch intent from the "callback" extra and hands it to the subclass through
 * startCallbackIntent.
 */
package com.rentevo.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.push.GvMessenger;
import com.rentevo.lib.util.DeviceInfo;

public abstract class GvC2dmReceiver extends BroadcastReceiver {

	public static int lastState = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		DeviceInfo.log("+-------------------------------");
		DeviceInfo.log("|C2DM \tC2dmBroadcastReceiver intent :" + intent.getAction());
		DeviceInfo.log("|C2DM- \tclass :" + context.getPackageName());
		DeviceInfo.log("|C2DM \txxxstate :" + context.getApplicationInfo().flags);
		DeviceInfo.log("+-------------------------------");

		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			DeviceInfo.log("+-------------------------------");
			DeviceInfo.log("|C2DM \tcom.google.android.c2dm.intent.REGISTRATION ");
			DeviceInfo.log("+-------------------------------");

			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")
				|| intent.getAction().equals("com.rentevo.push.intent.LOCAL")) {

			// With push disabled in C2dmRegistry, incoming messages are dropped silently, with no
			// toast and no callback.
			if (C2dmRegistry.getInstance().isPushEnabled(context)) {
				String[] msg = new String[4];
				msg[0] = intent.getExtras().getString("title");
				msg[1] = intent.getExtras().getString("sender");
				msg[2] = intent.getExtras().getString("msg");
				msg[3] = intent.getExtras().getString("callback");

				Toast toast = Toast.makeText(context, msg[0] + "\n" + msg[1] + "\n" + msg[2] + "\n", Toast.LENGTH_LONG);

				// Shown near the top of the screen, 150 pixels down, so it does not cover the
				// bottom of the game view.
				toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
				toast.show();

				handleCallback(context, intent);
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		DeviceInfo.log("+-------------------------------");
		DeviceInfo.log("|C2DM \thandleRegistration\t ");
		DeviceInfo.log("+-------------------------------");

		String registrationId = intent.getStringExtra("registration_id");

		DeviceInfo.log("|C2DM \tregistrationId\t " + registrationId);

		// Only a successful registration is reported: an error or unregistered extra, or a missing
		// id, sends nothing.
		if (intent.getStringExtra("error") == null && intent.getStringExtra("unregistered") == null
				&& registrationId != null) {
			// 50: MSG_REPORT_C2DM_REGISTERD
			GvMessenger.getInstance().send(50, registrationId, 0, 0);
		}
	}

	private void handleCallback(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		String _callback = extras.getString("callback");

		System.out.println("_callback = " + _callback);

		Intent appintent = null;

		// A null callback or one shorter than 8 characters opens the package's DRMLicensing
		// activity; anything longer is treated as a URI and opened with ACTION_VIEW.
		if (_callback == null || _callback.length() < 8) {
			appintent = new Intent(Intent.ACTION_MAIN);
			appintent.setClassName(context, context.getPackageName() + ".DRMLicensing");
		} else
			appintent = new Intent(Intent.ACTION_VIEW, Uri.parse(_callback));

		// The push text is copied from "msg" to "message" so the target sees it under that key
		// too; all other extras pass through unchanged.
		extras.putString("message", extras.getString("msg"));
		appintent.putExtras(extras);

		startCallbackIntent(context, appintent);
	}

	/**
	 * Subclasses decide how to start the built intent, for example which flags to add when
	 * starting from a receiver context.
	 */
	public abstract void startCallbackIntent(Context context, Intent intent);

}
