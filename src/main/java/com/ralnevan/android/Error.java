/*
 * Plain code and description holder with JSON conversion both ways. toJson writes both fields.
 * createFromJson reads them with opt calls, so a missing code becomes 0 and a missing description
 * "". toString joins them as code:description, for example 500:Error.  Request timeout.
 */
package com.ralnevan.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error of a platform request: a numeric code and a description. It travels between Java and the
 * native side as {"code":..., "description":...}.
 */
public class Error {
	private int mCode;
	private String mDescription = "";

	public int getCode() {
		return mCode;
	}

	public void setCode(int code) {
		mCode = code;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", mCode);
			json.put("description", mDescription);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static Error createFromJson(JSONObject json) {
		Error error = new Error();
		error.setCode(json.optInt("code"));
		error.setDescription(json.optString("description"));
		return error;
	}

	@Override
	public String toString() {
		return mCode + ":" + mDescription;
	}
}
