/*
 * Single-method contract for turning a response JSON object into an AccountResponse;
 * implementations pass JSONException on to the caller.
 */
package com.sydelix.account.parser;

import com.sydelix.account.auth.AccountResponse;

import org.json.JSONException;
import org.json.JSONObject;

public interface SdkInfoParser {
	public AccountResponse parse(JSONObject json) throws JSONException;
}
