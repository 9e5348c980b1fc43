/*
 * Mutable holder for the fields of a base SDK account response, filled by the parsers from their
 * JSON keys. Every field starts as null except the change flag, which starts as "1"; the login id
 * and password can be set but have no getters here.
 */
package com.sydelix.account.auth;

public class SdkBaseInfo implements AccountResponse{
	private String sdkChkType = null;
	private String token = null;
	private String userId = null;
	private String userName = null;
	private String loginId = null;
	private String loginPw = null;
	/**
	 * Defaults to "1", so a response without chg_flg reads as true in isChgFlg.
	 */
	private String chgFlg = "1";
	private String btnUrl = null;
	private String viewUrl = null;
	private String smsSp = null;
	private String smsCnt = null;
	
	public SdkBaseInfo() {	
		
	}

	public String getBtnUrl() {
		return btnUrl;
	}

	public void setBtnUrl(String btnUrl) {
		this.btnUrl = btnUrl;
	}

	public String getViewUrl() {
		return viewUrl;
	}

	public void setViewUrl(String viewUrl) {
		this.viewUrl = viewUrl;
	}

	public String getSmsSp() {
		return smsSp;
	}

	public void setSmsSp(String smsSp) {
		this.smsSp = smsSp;
	}

	public String getSmsCnt() {
		return smsCnt;
	}

	public void setSmsCnt(String smsCnt) {
		this.smsCnt = smsCnt;
	}

	public String getSdkChkType() {
		return sdkChkType;
	}

	public void setSdkChkType(String sdkChkType) {
		this.sdkChkType = sdkChkType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setLoginPw(String loginPw) {
		this.loginPw = loginPw;
	}

	/**
	 * Returns false only when the trimmed flag equals "0". Example: null, "1" or "yes" give true,
	 * while "0" and " 0 " give false.
	 */
	public boolean isChgFlg() {
		if (null == chgFlg || !"0".equals(chgFlg.trim())) {
			return true;
		}
		return false;
	}

	public void setChgFlg(String chgFlg) {
		this.chgFlg = chgFlg;
	}
}
