/*
 * Receives a JSONObject through onJson, or an int through the suffixed onIndex10.
 */
package com.rentevo.galaxyempire.google.callback;

import org.json.JSONObject;

public interface JsonIntListener2 {

	public void onJson(JSONObject json);

	public void onIndex10(int result);
}
