/*
 * Holds the four OAuth strings in plain fields. Each starts as an empty string rather than null,
 * and the setters store whatever they are given, null included, without checks.
 */
package com.ralnevan.android.utils;

/**
 * OAuth consumer and token credentials. Unset values are empty, so they can be signed and sent.
 */
public class Credentials {
	private String mConsumerKey = "";
	private String mConsumerSecret = "";
	private String mToken = "";
	private String mTokenSecret = "";

	public String getConsumerKey() {
		return mConsumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		mConsumerKey = consumerKey;
	}

	public String getConsumerSecret() {
		return mConsumerSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		mConsumerSecret = consumerSecret;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		mTokenSecret = tokenSecret;
	}
}
