/*
 * Logs a raw HTTP response body, turns it into a JSONObject and hands that to the given parser.
 */
package com.sydelix.account.net;

import com.sydelix.account.auth.AccountResponse;
import com.sydelix.account.parser.SdkInfoParser;
import com.sydelix.account.util.AccountException;
import com.ralnevan.android.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    // --------------------------------------------------------------------------------
    // Static methods
    // --------------------------------------------------------------------------------
    public static AccountResponse parseResponse(SdkInfoParser parser, String responseString) throws AccountException {
        MLog.d("JSONUtils", "http response: " + responseString);
        try {
            // A null or whitespace-only body becomes an empty JSONObject rather than an error, so
            // the parser decides what an empty reply means.
            JSONObject jsonResponse = responseString != null && !"".equals(responseString.trim()) ? new JSONObject(responseString) : new JSONObject();
            return parser.parse(jsonResponse);
        } catch (JSONException e) {
            // A JSONException from either the constructor or the parser becomes an
            // AccountException carrying its message.
            throw new AccountException("Error parsing JSON response: " + e.getMessage());
        }
    }
}
