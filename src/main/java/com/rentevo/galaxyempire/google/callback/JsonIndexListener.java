/*
 * Same signatures as JsonIndexHandler, so one implementing class would share both methods.
 */
package com.rentevo.galaxyempire.google.callback;

import org.json.JSONObject;

public interface JsonIndexListener {

	void onJson(JSONObject json);

	void onIndex10(int idx);
}
