/*
 * Receives a JSONArray tagged with its MailFolder, or an int through onIndex13; the suffixed name
 * keeps it apart from other onIndex methods.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.device.MailFolder;

import org.json.JSONArray;

public interface ArrayIntListener {

	public void onArray(JSONArray array, MailFolder folder);

	public void onIndex13(int count);
}
