/*
 * Extends the base response with an OAuth token, secret, expiry, app info and credentials info,
 * all kept as raw strings. Only app info and credentials info can be read back here; the three
 * OAuth values have setters only.
 */
package com.sydelix.account.auth;

public class SdkCheckInfo extends SdkBaseInfo {
	private String oauthToken;
	private String oauthTokenSecret;
	private String oauthExpiresIn;
	private String appInfo;
	private String credentialsInfo;
	
	public SdkCheckInfo() {
		super();
	}
	
	public void setCredentialsInfo(String credentialsInfo) {
		this.credentialsInfo = credentialsInfo;
	}

	public String getCredentialsInfo() {
		return credentialsInfo;
	}
	

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}

	public void setOauthExpiresIn(String oauthExpiresIn) {
		this.oauthExpiresIn = oauthExpiresIn;
	}
	
	
}
