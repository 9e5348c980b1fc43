/*
 * Parser variant that builds an SdkCheckInfo, so both parse and the inherited parseInfo entry
 * point return the extended type. parseExtended repeats the base key mapping itself instead of
 * calling the superclass, then adds the OAuth and info keys.
 */
package com.sydelix.account.parser;

import com.sydelix.account.auth.AccountResponse;
import com.sydelix.account.auth.SdkBaseInfo;
import com.sydelix.account.auth.SdkCheckInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedInfoParser extends BaseInfoParser {
	@Override
	public AccountResponse parse(JSONObject json) throws JSONException {
		return parseExtended(json); 
	}
	@Override
	public SdkBaseInfo parseInfo(JSONObject json) throws JSONException{
		return parseExtended(json);
	}
	/**
	 * Unlike the base parser it does not read sms_sp or sms_cnt, so those stay null on objects
	 * from this path; credentialsInfo is looked up in camel case, while every other key here uses
	 * underscores.
	 */
	public SdkCheckInfo parseExtended(JSONObject json) throws JSONException {
		SdkCheckInfo base = new SdkCheckInfo();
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
		if (json.has("oauth_token")) {
			base.setOauthToken(json.getString("oauth_token"));
		}
		if (json.has("oauth_token_secret")) {
			base.setOauthTokenSecret(json.getString("oauth_token_secret"));
		}
		if (json.has("oauth_expires_in")) {
			base.setOauthExpiresIn(json.getString("oauth_expires_in"));
		}
		if (json.has("app_info")) {
			base.setAppInfo(json.getString("app_info"));
		}
		
		if (json.has("credentialsInfo")) {
			base.setCredentialsInfo(json.getString("credentialsInfo"));
		}
		return base;
	}
}
