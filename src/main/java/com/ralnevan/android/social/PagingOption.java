/*
 * Writes start and count into a new JSON object. A JSONException from put is only printed, and the
 * object is returned as built so far.
 */
package com.ralnevan.android.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging option of social APIs: the first entry and how many to return. 0 leaves the choice to the
 * server.
 */
public final class PagingOption {
	public int start = 0;
	public int count = 0;

	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("start", start);
			obj.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
