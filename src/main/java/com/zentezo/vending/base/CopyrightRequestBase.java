package com.zentezo.vending.base;

import com.zentezo.vending.util.NetworkUtil;

/**
 * The app a copyright declaration is asked for.
 */
public class CopyrightRequestBase {

	private String appId;
	private String programId;
	private String appUid;
	private String appKey;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setAppUid(String appUid) {
		this.appUid = appUid;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	/**
	 * The user a declaration is cached for: the TAAC certificate that the factory verifies it
	 * with (the factory names it imsi too).
	 */
	public String getImsi() {
		return NetworkUtil.getTaacCertificate();
	}
}
