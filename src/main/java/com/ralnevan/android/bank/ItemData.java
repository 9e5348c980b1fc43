/*
 * Single-field item record with a JSON round trip under the key id. createFromJson accepts null
 * and then returns an item with an empty id; an object without id also gives an empty id.
 */
package com.ralnevan.android.bank;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the platform bank, known by its id.
 */
public class ItemData {
	private static final String KEY_ID = "id";

	private String mId = "";

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public static ItemData createFromJson(JSONObject json) {
		ItemData item = new ItemData();
		if (json != null) {
			item.setId(json.optString(KEY_ID));
		}
		return item;
	}

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_ID, mId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
