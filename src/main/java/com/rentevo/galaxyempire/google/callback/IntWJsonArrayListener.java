/*
 * Receives a JSONArray result paired with its MessageChannel through onResponse, or an int through
 * onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.device.MessageChannel;

import org.json.JSONArray;

public interface IntWJsonArrayListener {

	public void onResponse(MessageChannel channel, JSONArray result);

	public void onIndex(int err);
}
