package com.ralnevan.android.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's web servers: the CN/JP portal with its sign-in pages, the menu bar's
 * button list and badges, the statistics, the resume-ad server, the auto-update server and the
 * purchase receipt API. It runs on 127.0.0.1 and answers from its own state: the menu buttons
 * with their unread counts, and a release that only a caller publishes. No one is signed in: the
 * sign-in pages send the web view to "please log in" or "login cancelled", the score is refused,
 * there is no ad, and a purchase receipt is answered unpaid.
 */
public class PlatformServer implements HttpHandler {
	static final String REFUSED = "Refused.";

	private final HttpServer mServer;
	private final String mHost;
	private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
	/** button id to its link, and to its unread count */
	private final Map<String, String> mButtons = new LinkedHashMap<String, String>();
	private final Map<String, Integer> mUnread = new LinkedHashMap<String, Integer>();
	private String mReleaseVersion;
	private boolean mReleaseForced;
	private byte[] mReleaseApk;

	public static PlatformServer start() throws IOException {
		return new PlatformServer();
	}

	private PlatformServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this);
		mServer.start();
		mHost = "127.0.0.1:" + mServer.getAddress().getPort();
		mButtons.put("message", "/_mm_list?_from=menubar");
		mButtons.put("reward", "/_point_store?_from=menubar");
		for (String id : mButtons.keySet()) {
			mUnread.put(id, 0);
		}
	}

	/** host:port of this server */
	public String host() {
		return mHost;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Paths with their query, in the order they were asked for. */
	public List<String> requests() {
		return new ArrayList<String>(mRequests);
	}

	public synchronized void setUnread(String buttonId, int count) {
		mUnread.put(buttonId, count);
	}

	/** From now on the update check offers this release, with this file to download. */
	public synchronized void publishRelease(String version, boolean forced, byte[] apk) {
		mReleaseVersion = version;
		mReleaseForced = forced;
		mReleaseApk = apk;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		mRequests.add(path + (query == null ? "" : "?" + query));
		exchange.getRequestBody().close();
		try {
			if (path.equals("/_api_get_button_list")) {
				send(exchange, 200, buttonList().toString());
			} else if (path.equals("/_update_btn_info")) {
				send(exchange, 200, badges().toString());
			} else if (path.equals("/_api_get_advertise")) {
				send(exchange, 200, new JSONObject().put("response", new JSONArray()).toString());
			} else if (path.equals("/_chk_app_update")) {
				send(exchange, 200, update().toString());
			} else if (path.startsWith("/apk/") && apk() != null) {
				send(exchange, 200, apk());
			} else if (path.equals("/_api_currency_purchase")) {
				send(exchange, 200, new JSONObject().put("status", 100).toString());
			} else if (path.equals("/_lg")) {
				redirect(exchange, "ngcore:///login_cancel");
			} else if (path.startsWith("/_sdk_") || path.equals("/_logout")) {
				redirect(exchange, "ngcore:///session_callback?please_login=1");
			} else if (path.equals("/_score_reg_sdk")) {
				send(exchange, 403, REFUSED);
			} else if (path.startsWith("/apk/") || path.startsWith("/img/")) {
				send(exchange, 404, "Not found.");
			} else {
				send(exchange, 200, "<html><body>" + path + "</body></html>");
			}
		} catch (JSONException e) {
			send(exchange, 500, e.toString());
		}
	}

	private synchronized JSONObject buttonList() throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, String> button : mButtons.entrySet()) {
			list.put(new JSONObject().put("id", button.getKey()).put("link_url", "http://" + mHost + button.getValue())
					.put("open_type", 0).put("btn_status", status(button.getKey()))
					.put("image_url", "http://" + mHost + "/img/ralnevan_bar_" + button.getKey() + ".png"));
		}
		return new JSONObject().put("updated", 1).put("button_list", list);
	}

	/** A button with unread news has status 2 and a badge with the count, 99 for ten and more. */
	private synchronized JSONObject badges() throws JSONException {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> unread : mUnread.entrySet()) {
			int n = unread.getValue();
			list.put(new JSONObject().put("id", unread.getKey()).put("btn_status", status(unread.getKey()))
					.put("notice_img", "http://" + mHost + "/img/ralnevan_bar_" + unread.getKey() + "_"
							+ (n > 9 ? "99" : "0" + n) + ".png"));
		}
		return new JSONObject().put("result", 1).put("updated", 0).put("button_list", list);
	}

	private int status(String buttonId) {
		return mUnread.get(buttonId) > 0 ? 2 : 1;
	}

	private synchronized JSONObject update() throws JSONException {
		if (mReleaseVersion == null) {
			return new JSONObject().put("update", 0).put("force_flag", 0);
		}
		String md5;
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(mReleaseApk)) {
				hex.append(String.format("%02x", b));
			}
			md5 = hex.toString();
		} catch (Exception e) {
			throw new JSONException(e.toString());
		}
		JSONObject info = new JSONObject().put("release_note", "Version " + mReleaseVersion)
				.put("version", mReleaseVersion).put("dl_url", "http://" + mHost + "/apk/game-" + mReleaseVersion + ".apk")
				.put("md5", md5);
		return new JSONObject().put("update", 1).put("force_flag", mReleaseForced ? 1 : 0).put("update_infor", info);
	}

	private synchronized byte[] apk() {
		return mReleaseApk;
	}

	/** The sign-in pages answer in the platform's way, by sending the web view to a command. */
	private static void redirect(HttpExchange exchange, String command) throws IOException {
		exchange.getResponseHeaders().set("Location", command);
		send(exchange, 302, "");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
