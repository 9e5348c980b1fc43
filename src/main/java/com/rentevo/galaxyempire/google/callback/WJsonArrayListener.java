/*
 * Receives a JSONArray with its MessageChannel through onResponse2, or an int through onIndex11;
 * suffixes separate it from IntWJsonArrayListener.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.device.MessageChannel;

import org.json.JSONArray;

public interface WJsonArrayListener {

	public void onResponse2(MessageChannel channel, JSONArray result);

	public void onIndex11(int err);
}
