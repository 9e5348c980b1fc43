/*
 * Asks the server to send an authentication mail for account id gid to the given address. The
 * constructor POSTs id and email to send_mail_for_authenticate.json, using game-context
 * credentials when a context exists. Any non-empty reply calls onComplete without being parsed. An
 * empty reply or an exception becomes onRequestResult(-1), which reports through onIndex before
 * the base class.
 */
package com.rentevo.galaxyempire.google.net.request;

import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.network.ApiRequest;
import com.rentevo.galaxyempire.google.network.RequestResultHandler;
import com.rentevo.galaxyempire.google.network.RequestResultListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerO;

import java.util.LinkedHashMap;
import java.util.Map;

public class SendAuthMailTask extends RequestResultHandler {
	private String serverUrl;
	private VoidIntListenerO listener;

	public SendAuthMailTask(Server serverInfo, long gid, String eMail,
			VoidIntListenerO listener, RequestResultListener handler) {
		super(handler);
		this.listener = listener;
		serverUrl = serverInfo.getRootUrl();

		// Empty strings stand in when there is no game context, and the mail request is still
		// sent.
		String userName = "";
		String password = "";
		if (com.rentevo.galaxyempire.google.database.BuildingEffects.getInstance()
				.getGameContext() != null) {
			userName = com.rentevo.galaxyempire.google.database.BuildingEffects.getInstance()
					.getGameContext()
					.getUsername();
			password = com.rentevo.galaxyempire.google.database.BuildingEffects.getInstance()
					.getGameContext()
					.getPassword();
		}

		String requestUrl = String.format(
				"%susers/send_mail_for_authenticate.json", serverUrl);
		// Values are Objects, so gid goes in as a boxed Long; buildQueryString turns it into text.
		Map<String, Object> requestParams = new LinkedHashMap<String, Object>();
		requestParams.put("id", gid);
		requestParams.put("email", eMail);

		String queryString = ApiRequest.buildQueryString(requestParams);
		ApiRequest request = new ApiRequest(this, null);
		request.sendPost(requestUrl, queryString, userName, password,
				com.rentevo.galaxyempire.google.utils.GameHelper.getAndroidId());
	}

	@Override
	public void onRequestFinished(ApiRequest request) {
		try {
			String result = new String(request.responseBody, "UTF-8");
			// The reply content is never inspected; any non-empty body counts as success.
			if (result.length() > 0) {
				listener.onComplete();
				super.onRequestFinished(request);
			} else {
				onRequestResult(request, -1);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			onRequestResult(request, -1);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int statusCode) {
	  // onIndex is the only failure signal the listener gets, with -1 for local failures.
	  listener.onIndex(statusCode);
		super.onRequestResult(request, statusCode);
	}
}
