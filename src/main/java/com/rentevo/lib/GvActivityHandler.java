/*
 * Main-thread handler that GvActivity registers with GvMessenger to turn incoming codes into UI
 * and registry updates. Codes 10 to 12 show warning dialogs; 50 stores a new push registration id
 * and uploads it through the activity; 52 and 53 record that a registration or unregistration
 * upload finished; 70 forwards a news click to the activity.
 */
package com.rentevo.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Message;

import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.util.DeviceInfo;

import java.util.Locale;

class GvActivityHandler extends Handler {
	final GvActivity activity;

	GvActivityHandler(GvActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after onDestroy has cleared myActivity are dropped, so no dialog is
		// shown on a dead window.
		if (GvActivity.myActivity == null) {
			return;
		}

		switch (msg.what) {

		// for DRM_Auth dialog
			case 10 : // MSG_AUTH_EXECPTION_BLOCK
				String title2 = "Warning";
				// Locale.KOREA's string form is "ko_KR"; only an exact match swaps the English
				// title for the Korean one.
				if (DeviceInfo.getLocale().equals(Locale.KOREA.toString())) {
					title2 = "경고";
				}
				Dialog dialog2 = DeviceInfo.createDialog(activity, title2, (String) msg.obj);
				// Not cancelable, and no button is added here, so the message stays on screen.
				dialog2.setCancelable(false);
				dialog2.show();
				break;

			case 11 :
			case 12 :
				String title1 = "Warning";

				if (DeviceInfo.getLocale().equals(Locale.KOREA.toString())) {
					title1 = "경고";
				}

				// The OK button only dismisses the dialog; unlike the DRM handler, codes 11 and 12
				// trigger nothing further here.
				new AlertDialog.Builder(activity).setTitle(title1).setMessage((String) msg.obj).setPositiveButton("OK", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();

				break;

			case 50 : // MSG_REPORT_C2DM_REGISTERD
				DeviceInfo.log("+--------------------");
				DeviceInfo.log("|C2DM\tMSG_REPORT_C2DM_REGISTERD");
				DeviceInfo.log("|C2DM\tmsg 1 " + msg.obj);
				DeviceInfo.log("+--------------------");
				// The id must be stored first, because sendRegistrationId re-reads it from
				// C2dmRegistry rather than using its argument.
				C2dmRegistry.getInstance().setRegistrationId(activity, (String) msg.obj);
				activity.sendRegistrationId(C2dmRegistry.getInstance().getRegistrationId(activity));
				break;
			case 52 : // MSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET
				DeviceInfo.log("+-------------------------------");
				DeviceInfo.log("|C2DM\tMSG_REPORT_C2DM_REGISTER_ID_UPLOAD_COMPLET\t ");
				DeviceInfo.log("+-------------------------------");
				// Marks the upload done so later registerC2dm calls skip it.
				C2dmRegistry.getInstance().setRegistrationUploaded(activity, true);
				break;
			case 53 : // MSG_REPORT_C2DM_UNREGISTER_UPLOAD_COMPLET
				DeviceInfo.log("+-------------------------------");
				DeviceInfo.log("|C2DM\tMSG_REPORT_C2DM_UNREGISTER_UPLOAD_COMPLET\t ");
				DeviceInfo.log("+-------------------------------");

				// Marks the unregistration as reported so registerC2dm stops resending it while
				// push stays disabled.
				C2dmRegistry.getInstance().setUnregistrationUploaded(activity, true);
				break;

			case 70 : // MSG_NEWS_CLICK_EVENT
				DeviceInfo.log("+--------------------");
				DeviceInfo.log("|News\tMSG_NEWS_CLICK_EVENT");
				DeviceInfo.log("|News\tmsg 1 " + msg.obj);
				DeviceInfo.log("+--------------------");
				activity.onNewsClicked((String) msg.obj);
				break;
		}
	}
}
