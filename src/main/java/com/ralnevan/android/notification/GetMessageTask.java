/*
 * Polls button status by POSTing form fields with the WebView cookie and user agent. ParseData
 * applies the reply only to buttons already in DynamicMenuBarController.menuList, so
 * GetMenuListTask must have filled that map for any status to stick. Each run updates the message
 * button and then sends loopGetMessage to NotifyHandler, which reposts this task after a delay;
 * this forms the polling cycle until stopGetMessage removes it.
 */
package com.ralnevan.android.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.CookieManager;

import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.cn.dynamicmenubar.HttpUtils;
import com.ralnevan.android.cn.dynamicmenubar.MenuResource;
import com.ralnevan.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageTask implements Runnable {

	private static final String TAG = "MsgGroupHelper";

	public GetMessageTask() {
	}

	@Override
	public void run() {

		// The network call runs on whatever thread executes the task; NotifyHandler posts it to
		// its own looper.
		String msg = getMsgGroup(GlobalVAR.API_SERVER + "/_update_btn_info");
		MLog.d(TAG, "doInBackground:" + msg);
		ParseData(msg);
		DynamicMenuBarController.setMsgButton();
		// The loop is re-armed even after a failed request, because getMsgGroup returns "" on
		// errors and ParseData swallows the resulting JSON error.
		NotifyHandler.getInstance().loopGetMessage();
	}

	/**
	 * Returns the response body whatever the status code, or "" if any exception occurs before the
	 * body is read.
	 */
	public String getMsgGroup(String url) {

		String result = "";
		HttpParams httpParameters = new BasicHttpParams();
		// Redirects are not followed, so the body of a 3xx response is returned as is.
		httpParameters.setBooleanParameter("http.protocol.handle-redirects",
				false);
		// Both the connect timeout and the read timeout are 10,000 ms, that is 10 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost request = new HttpPost(url);

		String UAString = GlobalVAR.userAgent;
		String cookiesStr;
		try {
			// The cookie string for the domain may be null; the log below records only whether it
			// exists, not its value.
			cookiesStr = CookieManager.getInstance()
					.getCookie(GlobalVAR.COOKIE_DOMAIN);

			request.setHeader("User-Agent", UAString);
			request.setHeader("Cookie", cookiesStr);

			MLog.d(TAG, "User-Agent:" + UAString);
			MLog.d(TAG, "Cookie present:" + (cookiesStr != null));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			MLog.d("@", "@post gameid:"
					+ Platform.getInstance().getAppId());
			nameValuePairs.add(new BasicNameValuePair("app_id", Platform
					.getInstance().getAppId()));
			nameValuePairs.add(new BasicNameValuePair("user_id", Platform
					.getInstance().getUserId()));
			// dev_id and version are fixed at "16" and "0", the same values NotifyHandler passes
			// to getDynamicList.
			nameValuePairs.add(new BasicNameValuePair("dev_id", "16"));
			nameValuePairs.add(new BasicNameValuePair("version", "0"));
			nameValuePairs
					.add(new BasicNameValuePair("aff_code", GlobalVAR.affcode));
			request.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute HTTP Post Request
			HttpResponse response = httpClient.execute(request);
			result = EntityUtils.toString(response.getEntity());
			MLog.i(TAG, "@" + result);
			nameValuePairs.clear();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, so each call's client is shut down.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Requires result == 1. An updated value of 1 only sets isMsgUpdate; button statuses are
	 * applied either way. A JSONException stops parsing at that point, and buttons handled before
	 * it keep their updates.
	 */
	public void ParseData(String json) {
		try {
			MLog.d(TAG, "ParseData:" + json);
			JSONObject object = new JSONObject(json);
			if (object != null) {
				int result = object.getInt("result");
				if (result == 1) {
					if (object.getInt("updated") == 1) {
						// This code only ever sets the flag to true; nothing in this file clears
						// it.
						DynamicMenuBarController.isMsgUpdate = true;
					}

					JSONArray buttonArray = object.getJSONArray("button_list");
					for (int i = 0; i < buttonArray.length(); i++) {
						JSONObject buttonObject = buttonArray.getJSONObject(i);
						String buttonId = buttonObject.getString("id");
						MenuResource res = DynamicMenuBarController.menuList
								.get(buttonId);
						if (res != null) {
							int status = buttonObject.getInt("btn_status");
							res.setBtnStatus(buttonObject.getInt("btn_status"));
							// Only status 2 carries a notice image; other statuses update
							// btn_status and leave any earlier notice image untouched.
							if (status == 2) {
								String noticeImgURL = buttonObject
										.getString("notice_img");
								String noticeImgName = HttpUtils
										.getFileName(noticeImgURL);
								// Skip when the notice image is already loaded
								if (noticeImgName.equals(res
										.getNoticeImgName())) {
									continue;
								}
								RalnevanResource ralnevanRes = RalnevanResource
										.getInstance();
								// -1 means no bundled drawable exists, so the image is downloaded.
								// Both branches record the name, which the check above uses to
								// skip this button on later polls.
								if (ralnevanRes.drawable.get(noticeImgName) != -1) {
									Bitmap notice = BitmapFactory
											.decodeResource(
													GlobalVAR.gameActivity
															.getResources(),
													ralnevanRes.drawable
															.get(noticeImgName));
									res.setNoticeImage(notice);
									res.setNoticeImgName(noticeImgName);
								} else {
									Bitmap notice = ImageDownloader
											.downloadBitmap(noticeImgURL);
									res.setNoticeImage(notice);
									res.setNoticeImgName(noticeImgName);
								}
							}
						}

					}
				}
			}
		} catch (JSONException e) {
		}
	}
}
