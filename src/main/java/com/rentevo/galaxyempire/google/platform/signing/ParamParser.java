/*
 * Turns a separator-joined string of key=value pairs into a JSONObject of string values.
 */
package com.rentevo.galaxyempire.google.platform.signing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a payment result string of key=value pairs, such as
 * resultStatus={9000};memo={};result={...} or partner="..."&sign_type="RSA".
 */
public class ParamParser {

	/**
	 * Splits on sep, then each pair at its first '='. Values keep their braces and quotes.
	 */
	public static JSONObject parseParams(String text, String sep) throws JSONException {
		JSONObject params = new JSONObject();
		// Quoting makes sep literal, so '|' or '.' splits as written.
		for (String pair : text.split(java.util.regex.Pattern.quote(sep))) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs without '=' and pairs with an empty key, and a repeated key keeps
			// its last value. Example: "a={1};b" with sep ";" gives {a: "{1}"}.
			if (eq > 0) {
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return params;
	}
}
