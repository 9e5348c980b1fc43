package com.rentevo.stub;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the publisher's news and banner server, which can't be had. It answers from
 * news.json in its data folder: "connect.html" asks apps older than LATEST_APP_VER to update (the
 * UPDATE notice) and otherwise gives LAST_UPDATE; "index.html" gives the banner addresses, with
 * relative banner URLs made absolute; "files/NAME" serves a file of the folder (banner images and
 * pages); "log" counts a banner click. Impressions the app reports are added up per banner.
 */
public class NewsServer extends StandInServer {
	private final File folder;
	public final Map<String, Integer> impressions = new ConcurrentHashMap<String, Integer>();
	public final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();

	public NewsServer(String dataDir) {
		folder = new File(dataDir);
	}

	protected String contentType(URI uri) {
		String path = uri.getPath();
		return path.endsWith(".png") ? "image/png" : path.endsWith(".html") && path.startsWith("/files/")
				? "text/html; charset=utf-8" : super.contentType(uri);
	}

	protected byte[] answer(URI uri, String body) throws Exception {
		String path = uri.getPath();
		if (path.startsWith("/files/"))
			return Files.readAllBytes(new File(folder, path.substring(7)).toPath());
		if (path.equals("/log")) {
			clicks.merge(form(uri.getRawQuery()).get("BANNER_ID"), 1, Integer::sum);
			return "Thank you".getBytes(StandardCharsets.UTF_8);
		}
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(folder, "news.json").toPath()), StandardCharsets.UTF_8));
		Map<String, String> fields = form(body);
		JSONObject reply;
		if (path.equals("/connect.html")) {
			String impression = fields.get("IMPRESSION");
			if (impression != null)
				for (String count : impression.split("\\|"))
					if (count.contains(":"))
						impressions.merge(count.split(":")[0], Integer.parseInt(count.split(":")[1]), Integer::sum);
			reply = older(fields.get("APP_VER"), data.getString("LATEST_APP_VER")) ? data.getJSONObject("UPDATE")
					: new JSONObject().put("IS_UPDATE", "0").put("LAST_UPDATE", data.getString("LAST_UPDATE"));
		} else if (path.equals("/index.html")) {
			reply = new JSONObject().put("BANNER_ADDR_ID", data.getJSONArray("BANNER_ADDR_ID"));
			JSONArray ids = data.getJSONArray("BANNER_ADDR_ID");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject address = data.getJSONObject(ids.getString(i));
				JSONArray banners = address.getJSONArray("BANNERS");
				for (int j = 0; j < banners.length(); j++)
					for (String key : new String[] { "URL", "LOG_URL" })
						if (!banners.getJSONObject(j).getString(key).contains(":"))
							banners.getJSONObject(j).put(key, url() + banners.getJSONObject(j).getString(key));
				reply.put(ids.getString(i), address);
			}
		} else {
			return null;
		}
		return reply.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static boolean older(String version, String latest) {
		String[] a = version.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}
}
