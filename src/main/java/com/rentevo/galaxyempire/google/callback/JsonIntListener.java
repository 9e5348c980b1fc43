/*
 * Receives a JSONObject through onJson, or an int through the suffixed onIndex2.
 */
package com.rentevo.galaxyempire.google.callback;

import org.json.JSONObject;

public interface JsonIntListener {

	public void onJson(JSONObject json);

	public void onIndex2(int result);
}
