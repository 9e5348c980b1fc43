/*
 * Receives a JSONArray together with the RankingCategory it belongs to, or alternatively a single
 * int status value through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.device.RankingCategory;

import org.json.JSONArray;

public interface ArrayIntListener2 {

	public void onArray(JSONArray array, RankingCategory category);

	public void onIndex(int status);
}
