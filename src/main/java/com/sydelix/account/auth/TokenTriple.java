/*
 * Holds a token, user id and nickname and converts them to and from one semicolon-separated
 * string. toString writes null parts as empty text, and parse accepts only input that splits into
 * exactly three pieces.
 */
package com.sydelix.account.auth;

public class TokenTriple {
	private String token, userId, nickName;

	public TokenTriple() {
		this.token = null;
		this.userId = null;
		this.nickName = null;
	}

	public TokenTriple(String token, String userId, String nickName) {
		this.token = token;
		this.userId = userId;
		this.nickName = nickName;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Null input or any other piece count leaves all three fields unchanged. String.split drops
	 * trailing empty strings, so "abc;42;" yields two pieces and is ignored.
	 */
	public void parse(String tokenTripleStr) {
		if (tokenTripleStr != null) {
			String[] result = tokenTripleStr.split(";");
			if (result.length == 3) {
				this.token = result[0];
				this.userId = result[1];
				this.nickName = result[2];
			}
		}
	}

	/**
	 * Example: token "t", userId null and nickName "n" give "t;;n", which parse reads back with
	 * userId as an empty string instead of null.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (this.token == null) {
			sb.append("");
		} else {
			sb.append(this.token);
		}
		sb.append(";");
		if (this.userId == null) {
			sb.append("");
		} else {
			sb.append(this.userId);
		}
		sb.append(";");
		if (this.nickName == null) {
			sb.append("");
		} else {
			sb.append(this.nickName);
		}

		return sb.toString();
	}
}
