/*
 * Receives a JSONObject through onJson, or an int through the suffixed onIndex10.
 */
package com.rentevo.galaxyempire.google.callback;

import org.json.JSONObject;

public interface JsonIndexHandler {

	void onJson(JSONObject json);

	void onIndex10(int idx);
}
