/*
 * Builds a user by making an empty instance and filling it from the JSON object through User's
 * setFromJson.
 */
package com.ralnevan.android.social;

import org.json.JSONObject;

/**
 * A user returned by the nearby-user searches of the location service.
 */
public class LBSUser extends User {
	public static LBSUser createFromJson(JSONObject jsonObject) {
		LBSUser user = new LBSUser();
		user.setFromJson(jsonObject);
		return user;
	}
}
