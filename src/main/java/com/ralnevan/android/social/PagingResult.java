package com.ralnevan.android.social;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a model for paging result of social APIs.
 */
public final class PagingResult {
	public int start = 0;
	public int count = 0;
	/**
	 * An int lets the caller know exactly how many entries are totally available.
	 */
	public int total = 0;

	/**
	 * Factory method for PagingResult, build a PagingResult instance from a JSONObject.
	 * 
	 * @param jsonObject
	 *            JSONObject to be parsed, should not be null.
	 * 
	 * @return a new PagingResult instance
	 */
	public static PagingResult createFromJson(JSONObject jsonObject) {
		PagingResult pagingResult = new PagingResult();
		pagingResult.setFromJson(jsonObject);
		return pagingResult;
	}

	/**
	 * Fields whose key is absent or not readable as a number become 0 and no exception is thrown.
	 * A null argument throws NullPointerException.
	 */
	public void setFromJson(JSONObject jsonObject) {
		start = jsonObject.optInt("start");
		count = jsonObject.optInt("count");
		total = jsonObject.optInt("total");
	}
	
	/**
	 * This method is used to serialize PagingResult to a JSONObject
	 */
	public JSONObject toJsonObject() {
		JSONObject obj = new JSONObject();
		try {
			// Keys match those read in setFromJson, so the output parses back to the same values.
			obj.put("start", start);
			obj.put("count", count);
			obj.put("total", total);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
