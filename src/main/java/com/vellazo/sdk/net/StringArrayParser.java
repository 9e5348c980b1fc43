/*
 * Small JSON readers, each parsing the whole reply and taking one top-level field; a missing or
 * mistyped field throws JSONException.
 */
package com.vellazo.sdk.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Replies that carry a "data" array or value, a "code" or a "status". */
public class StringArrayParser {

    public static String[] parse(String text) throws JSONException {
        JSONArray data = new JSONObject(text).getJSONArray("data");
        String[] strings = new String[data.length()];
        // The result array has the same length and order as the "data" array.
        for (int i = 0; i < strings.length; i++) {
            strings[i] = data.getString(i);
        }
        return strings;
    }

    public static Integer parseCode(String text) throws JSONException {
        return new JSONObject(text).getInt("code");
    }

    public static Object parseData(String text) throws JSONException {
        // get returns the raw value, which may be an array, object, string or number, and leaves
        // the cast to the caller.
        return new JSONObject(text).get("data");
    }

    public static Integer parseStatus(String text) throws JSONException {
        return new JSONObject(text).getInt("status");
    }
}
