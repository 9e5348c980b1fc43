/*
 * Runs on an AsyncTask worker thread: it builds one form body from the arguments, GameConfig and
 * device data, posts it through NewsNetTask, and turns the reply into stored flags and GvMessenger
 * events. setContext or setRegistrationId must run before execute, because the body and the
 * preference writes need the context.
 */
package com.rentevo.lib.checker;

import android.content.Context;
import android.os.AsyncTask;

import com.rentevo.lib.news.NewsNetTask;
import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.push.GvMessenger;
import com.rentevo.lib.util.DeviceInfo;

/**
 * One request to the publisher's servers; the first argument names it:
 * "0" terms agreed, "1" push and SMS consent, "2" startup check (these three go to the licence
 * server, setting rentevo.lib.licence.url), "3" upload the push registration id, "4" upload its
 * removal (push server, setting rentevo.lib.push.url).
 * The server answers "OK", or "WARN|message" or "BLOCK|message". The outcome reaches the screen
 * through GvMessenger. A licence request that gets no answer counts as refused.
 */
public class C2dmRequestTask extends AsyncTask<String, Void, Void> {
	private Context context;
	private String registrationId;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setRegistrationId(Context context, String registrationId) {
		this.context = context;
		this.registrationId = registrationId;
	}

	@Override
	protected Void doInBackground(String... args) {
		String mode = args[0];
		// Only modes 3 and 4 go to the push server; every other mode string goes to the licence
		// server.
		boolean licence = !mode.equals("3") && !mode.equals("4");
		String url = licence ? System.getProperty("rentevo.lib.licence.url", "https://auth.publisher.example/drm.html")
				: System.getProperty("rentevo.lib.push.url", "https://push.publisher.example/regist.html");
		StringBuilder params = new StringBuilder("MODE=").append(mode);
		// VALUE is empty when only the mode is passed; args[0] must exist.
		params.append("&VALUE=").append(args.length > 1 ? args[1] : "");
		params.append("&APP_ID=").append(GameConfig.getAppId());
		params.append("&APP_VER=").append(GameConfig.getAppVersion());
		params.append("&UUID=").append(DeviceInfo.getUuid(context));
		params.append("&AGREED=").append(GameConfig.isAgreed(context) ? 1 : 0);
		params.append("&REG_ID=").append(registrationId);

		GvMessenger messenger = GvMessenger.getInstance();
		// Events 6 and 7 bracket the blocking request.
		messenger.send(6, null, 0, 0);
		String reply = new NewsNetTask().postRequest(url, params.toString());
		messenger.send(7, null, 0, 0);

		// A split with limit 2 keeps the status alone. Example: "WARN|Update soon" gives status
		// WARN and message "Update soon", "OK" gives OK, and no reply counts as BLOCK with the
		// built-in message.
		String status = reply == null ? "BLOCK" : reply.split("\\|", 2)[0];
		String message = reply != null && reply.contains("|") ? reply.substring(reply.indexOf('|') + 1)
				: "서버에 연결할 수 없습니다.\nCannot reach the server.";
		if (status.equals("OK")) {
			if (mode.equals("0")) {
				C2dmRegistry.getInstance().getEditor(context, "GvConfig").putInt("termsAccepted", 1).commit();
				messenger.send(13, null, 0, 0);
				messenger.send(14, null, 0, 0);
			} else if (mode.equals("1")) {
				messenger.send(15, null, 0, 0);
				messenger.send(16, null, 0, 0);
			} else if (mode.equals("2")) {
				C2dmRegistry.getInstance().getEditor(context, "GvConfig").putBoolean("startupChecked", true).commit();
			} else {
				messenger.send(mode.equals("3") ? 52 : 53, null, 0, 0);
			}
		} else if (licence) {
			// WARN sends 11 and any other status sends 10, each with the message; a failed push
			// upload (mode 3 or 4) sends nothing.
			messenger.send(status.equals("WARN") ? 11 : 10, message, 0, 0);
		}
		return null;
	}
}
