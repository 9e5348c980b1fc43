package com.ralnevan.android;

import com.ralnevan.android.JNIProxy.JPLoginFunctions;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.JNIProxy.NativeToJavaFunctions;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.lang.SDKException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native library libralnevan (the platform's sign-in, social and bank engine),
 * which cannot be had: a Robolectric shadow giving JNIProxy's native methods a Java body.
 * <p>
 * It answers the init request at once, and gives the server hosts from the setting ralnevan.host
 * (host:port of this machine). The launch-time sign-in check runs the Java side's check against
 * those servers; the stand-in itself signs no one in, so sign-in requests and granted tokens are
 * refused with an error. Social requests are answered that the service is not available, and bank
 * requests unpaid: a balance of 0 and no transaction. The bank page, portal launch and user
 * profile are opened through the Java side as the library does. All but the init answer and the
 * hosts happen on the next tick().
 */
@Implements(JNIProxy.class)
public class ShadowJNIProxy {
	static final int REFUSED = 403;
	static final int UNAVAILABLE = 503;
	static final int UNPAID = 402;

	private static final List<String> sListeners = new ArrayList<String>();
	private static final List<Runnable> sQueue = new ArrayList<Runnable>();
	private static int sRegion = -1;
	private static String sBankUiRequest = null;

	static String host() {
		return System.getProperty("ralnevan.host", "127.0.0.1:8080");
	}

	@Implementation
	protected static void tick() {
		while (true) {
			List<Runnable> due;
			synchronized (sQueue) {
				due = new ArrayList<Runnable>(sQueue);
				sQueue.clear();
			}
			if (due.isEmpty()) {
				return;
			}
			for (Runnable r : due) {
				r.run();
			}
		}
	}

	@Implementation
	protected static String callNative(String json) {
		try {
			final JSONObject jo = new JSONObject(json);
			switch (NativeFunctions.values()[jo.getInt("method")]) {
			case GET_SDK_VERSION:
				return "1.0";
			case IS_DEBUG_BUILD:
				return "false";
			case GET_WEB_HOST:
				return host();
			case GET_WEB_URL:
			case GET_SSL_WEB_URL:
			case GET_IAB_API_URL:
				return "http://" + host();
			case REQUEST_INITIALIZE:
				reset();
				sRegion = jo.getInt("region");
				JSONObject init = new JSONObject();
				init.put("method", NativeToJavaFunctions.INITIALIZE_JAVA.ordinal());
				for (String key : new String[] { "region", "server_mode", "consumer_key", "consumer_secret", "app_id" }) {
					init.put(key, jo.get(key));
				}
				JNIProxy.callJava(init.toString());
				break;
			case ADD_PLATFORM_LISTENER:
				sListeners.add(jo.getString("request_id"));
				return jo.getString("request_id");
			case REMOVE_PLATFORM_LISTENER:
				sListeners.remove(jo.getString("pointer"));
				break;
			case CHECK_LOGIN_STATUS:
				later(new Runnable() {
					public void run() {
						checkLoginStatus();
					}
				});
				break;
			case SHOW_LOGIN_DIALOG:
			case LOGIN_WITH_USERNAME_AND_PASSWORD:
				tellListeners(NativeToJavaFunctions.ON_LOGIN_ERROR, REFUSED, "Sign-in is not available.");
				break;
			case LOGIN_DIALOG_ON_ERROR:
				JSONObject error = jo.getJSONObject("error");
				tellListeners(NativeToJavaFunctions.ON_LOGIN_ERROR, error.optInt("code"), error.optString("description"));
				break;
			case LOGIN_DIALOG_ON_CANCEL:
				tellListeners(NativeToJavaFunctions.ON_LOGIN_CANCEL, 0, "");
				break;
			case WEBVIEW_DIALOG_ON_DISMISS:
				if (sBankUiRequest != null) {
					answer(sBankUiRequest, SocialAPIs.COMMON_SERVICE_SHOW_BANK_UI, true, new JSONObject());
					sBankUiRequest = null;
				}
				break;
			case LAUNCH_PORTAL_APP_ON_DISMISS:
				answer(jo.getString("callback"), SocialAPIs.COMMON_SERVICE_LAUNCH_PORTAL_APP, true, new JSONObject());
				break;
			case OPEN_USER_PROFILE_ON_DISMISS:
				answer(jo.getString("callback"), SocialAPIs.COMMON_SERVICE_OPEN_USER_PROFILE, true, new JSONObject());
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Implementation
	protected static String callNativeCNLogin(String json) {
		return login(json);
	}

	@Implementation
	protected static String callNativeJPLogin(String json) {
		return login(json);
	}

	static String login(String json) {
		try {
			switch (JPLoginFunctions.values()[new JSONObject(json).getInt("method")]) {
			case ON_LOGIN_REQUIRED:
				tellListeners(NativeToJavaFunctions.ON_LOGIN_REQUIRED, 0, "");
				break;
			case ON_LOGIN_CANCEL:
				tellListeners(NativeToJavaFunctions.ON_LOGIN_CANCEL, 0, "");
				break;
			case ON_TOKEN_UPDATED:
				tellListeners(NativeToJavaFunctions.ON_LOGIN_ERROR, REFUSED, "Sign-in is not available.");
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Implementation
	protected static void sendSocialAPIRequest(String json) {
		try {
			final JSONObject jo = new JSONObject(json);
			final String id = jo.getString("request_id");
			SocialAPIs method = SocialAPIs.values()[jo.getInt("method")];
			switch (method) {
			case COMMON_SERVICE_LAUNCH_PORTAL_APP:
				callJava(new JSONObject().put("method", NativeToJavaFunctions.LAUNCH_PORTAL_APP.ordinal())
						.put("callback", id));
				break;
			case COMMON_SERVICE_OPEN_USER_PROFILE:
				callJava(new JSONObject().put("method", NativeToJavaFunctions.OPEN_USER_PROFILE.ordinal())
						.put("user_id", jo.getString("user_id")).put("callback", id));
				break;
			case COMMON_SERVICE_SHOW_BANK_UI:
				sBankUiRequest = id;
				later(new Runnable() {
					public void run() {
						JNIProxy.loadUrlWebviewDialog("http://" + host() + "/_coin_hist");
						JNIProxy.showWebviewDialog();
					}
				});
				break;
			case COMMON_SERVICE_OPEN_FRIEND_PICKER:
				answer(id, method, false, new JSONObject().put("case", "dismiss"));
				break;
			case BANK_JP_BALANCE_GET_BALANCE:
			case BANK_CN_BALANCE_GET_BALANCE:
				answer(id, method, true, new JSONObject().put("balance", 0).put("limitation", 0));
				break;
			default:
				boolean bank = method.name().startsWith("BANK_");
				answer(id, method, false, new JSONObject().put("code", bank ? UNPAID : UNAVAILABLE)
						.put("description", bank ? "Unpaid." : "The social service is not available."));
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Resetter
	public static void reset() {
		synchronized (sQueue) {
			sQueue.clear();
		}
		sListeners.clear();
		sRegion = -1;
		sBankUiRequest = null;
	}

	static void checkLoginStatus() {
		try {
			if (sRegion == Ralnevan.Region.CN.ordinal()) {
				JNIProxy.checkLoginStatus();
			} else if (sRegion == Ralnevan.Region.JP.ordinal()) {
				LoginController.getInstance().checkLoginStatus();
			} else {
				tellListeners(NativeToJavaFunctions.ON_LOGIN_ERROR, REFUSED, "Sign-in is not available.");
			}
		} catch (SDKException e) {
			tellListeners(NativeToJavaFunctions.ON_LOGIN_ERROR, REFUSED, "Sign-in is not available.");
		}
	}

	static void tellListeners(NativeToJavaFunctions function, int code, String description) {
		for (String listener : new ArrayList<String>(sListeners)) {
			try {
				callJava(new JSONObject().put("method", function.ordinal()).put("request_id", listener)
						.put("code", code).put("description", description));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	static void answer(String requestId, SocialAPIs method, boolean result, JSONObject response) throws JSONException {
		final String json = response.put("request_id", requestId).put("method", method.ordinal())
				.put("result", result).toString();
		later(new Runnable() {
			public void run() {
				JNIProxy.onCompleteSocialAPIRequest(json);
			}
		});
	}

	static void callJava(JSONObject call) {
		final String json = call.toString();
		later(new Runnable() {
			public void run() {
				JNIProxy.callJava(json);
			}
		});
	}

	static void later(Runnable r) {
		synchronized (sQueue) {
			sQueue.add(r);
		}
	}
}
