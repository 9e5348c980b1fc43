/*
 * Receives a JSONArray through onArray3, or an int through the suffixed onIndex8.
 */
package com.rentevo.galaxyempire.google.callback;

import org.json.JSONArray;

public interface IntJsonArrayListener3 {

	public void onArray3(JSONArray array);

	public void onIndex8(int result);
}
