/*
 * Callback contract that receives a JSONArray through onArray, or an int through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import org.json.JSONArray;

public interface IntJsonArrayListener {

	public void onArray(JSONArray array);

	public void onIndex(int result);
}
