/*
 * Turns a JSON response object into an SdkBaseInfo by copying each recognised key to its setter.
 * parse meets the SdkInfoParser contract by delegating to parseInfo, which a subclass overrides to
 * return a richer type.
 */
package com.sydelix.account.parser;

import com.sydelix.account.auth.AccountResponse;
import com.sydelix.account.auth.SdkBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfoParser implements SdkInfoParser {
	@Override
	public AccountResponse parse(JSONObject json) throws JSONException {
		return parseInfo(json);
	}
	/**
	 * A key is copied only when present, so an absent key keeps the field's default, for example
	 * "1" for chg_flg; any JSONException from getString goes to the caller and no partial object
	 * is returned.
	 */
	public SdkBaseInfo parseInfo(JSONObject json) throws JSONException{
		SdkBaseInfo base = new SdkBaseInfo();
		if (json.has("sdk_chk_type")) {
			base.setSdkChkType(json.getString("sdk_chk_type"));
		}
		if (json.has("token")) {
			base.setToken(json.getString("token"));
		}
		if (json.has("user_id")) {
			base.setUserId(json.getString("user_id"));
		}
		if (json.has("user_name")) {
			base.setUserName(json.getString("user_name"));
		}
		if (json.has("login_id")) {
			base.setLoginId(json.getString("login_id"));
		}
		if (json.has("login_pw")) {
			base.setLoginPw(json.getString("login_pw"));
		}
		if (json.has("chg_flg")) {
			base.setChgFlg(json.getString("chg_flg"));
		}
		if (json.has("view_url")) {
			base.setViewUrl(json.getString("view_url"));
		}
		if (json.has("btn_url")) {
			base.setBtnUrl(json.getString("btn_url"));
		}
		if (json.has("sms_sp")) {
			base.setSmsSp(json.getString("sms_sp"));
		}
		if (json.has("sms_cnt")) {
			base.setSmsCnt(json.getString("sms_cnt"));
		}
		return base;
	}
}
