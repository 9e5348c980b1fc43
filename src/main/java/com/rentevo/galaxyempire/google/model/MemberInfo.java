/*
 * Holds a member id, names, gender and session token read from JSON; unlike the response models it
 * does not extend BaseResponse, and it has no getters.
 */
package com.rentevo.galaxyempire.google.model;

import org.json.JSONObject;

public class MemberInfo {
	
	/**用户ID*/
	private long memberId;
	/**用户名*/
	private String username;
	/**用户昵称*/
	private String nickname;
	/**性别*/
	private int gender;
	/**当前token*/
	private String sessionToken;
	
	public MemberInfo(JSONObject json) {
		parse(json);
	}
	
	public void parse(JSONObject json) {
		if(json != null) {
			memberId = json.optLong("memberId");
			username = json.optString("username");
			nickname = json.optString("nickname");
			gender = json.optInt("gender");
			// The token is read from the key "djtk", not from a key named after the field.
			sessionToken = json.optString("djtk");
		}
	}
	
	
}
