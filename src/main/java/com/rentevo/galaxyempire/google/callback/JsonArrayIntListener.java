/*
 * Receives a JSONArray through onArray2, or an int through the suffixed onIndex4.
 */
package com.rentevo.galaxyempire.google.callback;

import org.json.JSONArray;

public interface JsonArrayIntListener {

	public void onArray2(JSONArray array);

	public void onIndex4(int result);
}
