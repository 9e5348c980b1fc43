package com.rentevo.stub;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the publisher's CPI gift wall (offer wall) server, an ad service that can't be
 * had. Offers come from a data file (gifts.json: enabled, refresh_time, offers). "gv_offerwall"
 * decrypts the player's request and lists the offers; "gv_install" stands for the advertiser's
 * report that the player took an offer, which leaves its coins waiting for that player; "gv_cpi"
 * answers the game's JSON commands: CPI_CONNECT_INFO with the wall settings, CPI_REQUEST_GIFT
 * with the waiting gifts, which it then hands over only once.
 */
public class GiftServer extends StandInServer {
	private final File data;
	private final Map<String, List<JSONObject>> waiting = new ConcurrentHashMap<String, List<JSONObject>>();

	public GiftServer(String dataFile) {
		data = new File(dataFile);
	}

	protected String contentType(URI uri) {
		return uri.getPath().endsWith("gv_cpi") ? "application/json" : "text/html; charset=utf-8";
	}

	protected byte[] answer(URI uri, String body) throws Exception {
		JSONObject wall = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		Map<String, String> query = form(uri.getRawQuery());
		String page;
		if (uri.getPath().endsWith("gv_cpi")) {
			JSONObject request = new JSONObject(body);
			JSONObject reply;
			if (request.getString("command").equals("CPI_CONNECT_INFO")) {
				reply = new JSONObject().put("enabled", wall.getBoolean("enabled")).put("refresh_time", wall.getInt("refresh_time"));
			} else {
				String uuid = request.getJSONArray("gift_request").getJSONObject(0).getString("uuid");
				List<JSONObject> gifts = waiting.remove(uuid);
				reply = gifts == null ? new JSONObject().put("result", "0").put("message", "No gift for this player yet")
						: new JSONObject().put("result", "1").put("uuid", uuid).put("gifts", new JSONArray(gifts));
			}
			return reply.toString().getBytes(StandardCharsets.UTF_8);
		} else if (uri.getPath().endsWith("gv_offerwall")) {
			String[] k = query.get("k").split("\\|");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(k[1]), "AES"), new IvParameterSpec(hex(k[0])));
			String put = URLDecoder.decode(new String(cipher.doFinal(hex(query.get("put"))), StandardCharsets.UTF_8).trim(), StandardCharsets.UTF_8);
			String uuid = new JSONObject(put).getJSONArray("offer").getJSONObject(0).getString("uuid");
			StringBuilder list = new StringBuilder("<h3>Free coins</h3><ul>");
			JSONArray offers = wall.getJSONArray("offers");
			for (int i = 0; i < offers.length(); i++)
				list.append("<li><a href=\"gv_install?uuid=").append(uuid).append("&offer=").append(offers.getJSONObject(i).getString("id"))
						.append("\">").append(offers.getJSONObject(i).getString("name")).append(" (+")
						.append(offers.getJSONObject(i).getInt("coin")).append(" coins)</a></li>");
			page = list.append("</ul>").toString();
		} else if (uri.getPath().endsWith("gv_install")) {
			JSONArray offers = wall.getJSONArray("offers");
			for (int i = 0; i < offers.length(); i++)
				if (offers.getJSONObject(i).getString("id").equals(query.get("offer")))
					waiting.computeIfAbsent(query.get("uuid"), id -> new CopyOnWriteArrayList<JSONObject>()).add(offers.getJSONObject(i));
			page = "<p>Thank you: your coins wait for you in the game.</p>";
		} else {
			return null;
		}
		return ("<html><body>" + page + "<p><a href=\"javascript:window.close()\">Close</a></p></body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
