/*
 * Same signatures as IntJsonArrayListener, so one implementing class would share both methods.
 */
package com.rentevo.galaxyempire.google.callback;

import org.json.JSONArray;

public interface IntJsonArrayListener2 {

	public void onArray(JSONArray array);

	public void onIndex(int result);
}
