/*
 * Builds one banner address from its JSON block. It reads the display settings and flags new
 * content when the stored LAST_UPDATE value differs. It then creates a BannerInfo for each entry
 * of BANNERS, keyed by BANNER_ID, and reorders bannerIds by priority. bannerIds holds the display
 * order and bannersById holds the shared BannerInfo objects, so sortBannersByPriority only
 * permutes ids. Per-address state lives in NewsData preferences under keys prefixed with the
 * address id.
 */
package com.rentevo.lib.news;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.checker.GameConfig;

public class BannerAddress {
	private String addressId;
	private int bannerType;
	public int autoRolling;
	public int redisplayRate;
	/**
	 * Display order of banner ids; filled in JSON order, then reordered in place by
	 * sortBannersByPriority.
	 */
	public String[] bannerIds;
	private int bannerCount;
	/**
	 * Maps each banner id to its BannerInfo; a repeated BANNER_ID keeps only the last object,
	 * though the id appears twice in bannerIds.
	 */
	public HashMap bannersById;

	public BannerAddress(String _bannerAddressIdName, JSONObject bannerAddressJSONObj) {
		this.addressId = _bannerAddressIdName;

		try {
			autoRolling = bannerAddressJSONObj.getInt("AUTO_ROLLING");
			redisplayRate = bannerAddressJSONObj.getInt("REDISPLAY_RATE");
			bannerType = bannerAddressJSONObj.getInt("BANNER_TYPE");

			int savedLastUpdate = NewsData.getInstance().getPrefInt(addressId + "LAST_UPDATE");
			int newLastUpdate = bannerAddressJSONObj.getInt("LAST_UPDATE");

			// Any change to LAST_UPDATE, up or down, sets the isNewNews flag to 1 and stores the
			// new value, so the flag is raised once per change.
			if (savedLastUpdate != newLastUpdate) {
				NewsData.getInstance().savePrefInt(addressId + "isNewNews", 1);
				NewsData.getInstance().savePrefInt(addressId + "LAST_UPDATE", newLastUpdate);
			}

			DeviceInfo.log("+----------------------------------");
			DeviceInfo.log("|GvBannerAddress id : " + addressId);
			DeviceInfo.log("|GvBannerAddress savedLastUpdate : " + savedLastUpdate);
			DeviceInfo.log("|GvBannerAddress newLastUpdate : " + newLastUpdate);
			DeviceInfo.log("|GvBannerAddress bannerType : " + bannerType);
			DeviceInfo.log("+----------------------------------");

			JSONArray bannerArray;
			bannerArray = bannerAddressJSONObj.getJSONArray("BANNERS");

			// bannerIds and bannersById are created only after the header fields parse; if a
			// JSONException is thrown earlier they stay null.
			bannerCount = bannerArray.length();
			bannerIds = new String[bannerCount];
			bannersById = new HashMap();

			for (int j = 0; j < bannerCount; j++) {
				JSONObject o = bannerArray.getJSONObject(j);
				bannerIds[j] = o.getString("BANNER_ID");
				BannerInfo info = new BannerInfo(bannerType, o);
				bannersById.put(bannerIds[j], info);
			}

			sortBannersByPriority();
		} catch (NumberFormatException e) {
			autoRolling = 0;
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Bubble sort into ascending priority. A banner with zero volume is compared as if its priority
	 * were 100 higher. A banner matching the push response code has its priority set to 0 in place
	 * on the shared BannerInfo object.
	 */
	public void sortBannersByPriority() {
		String pushResCode = GameConfig.getPushResponseCode();

		// Bubble sort: after pass i the last i+1 slots are settled, so each pass stops one pair
		// earlier.
		int n = bannerCount - 1;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n - i; j++) {
				BannerInfo idObj = (BannerInfo) bannersById.get(bannerIds[j]);
				BannerInfo idObj2 = (BannerInfo) bannersById.get(bannerIds[j + 1]);

				int pri1 = idObj.priority;
				int pri2 = idObj2.priority;

				// Banners with no remaining volume sink. A priority 1 banner with volume 0
				// compares as 101, so it lands after a priority 50 banner that still has volume.
				if (idObj.volumeCount == 0) {
					pri1 = pri1 + 100;
				}
				if (idObj2.volumeCount == 0) {
					pri2 = pri2 + 100;
				}

				// A banner matching the device's push response code goes first
				if (pushResCode != null) {
					if (idObj.pushResponseCode.equals(pushResCode)) {
						idObj.priority = 0;
						pri1 = 0;
					}
					if (idObj2.pushResponseCode.equals(pushResCode)) {
						idObj2.priority = 0;
						pri2 = 0;
					}
				}

				DeviceInfo.log("+-----------------------------");
				DeviceInfo.log("| sortBannerIdByPriority");
				DeviceInfo.log("| bannerIdString[j]=" + bannerIds[j]);
				DeviceInfo.log("| idObj.priority :" + idObj.priority);
				DeviceInfo.log("| bannerIdString[j+1]=" + bannerIds[j + 1]);
				DeviceInfo.log("| idObj2.priority :" + idObj2.priority);
				DeviceInfo.log("+-----------------------------");

				if (pri1 > pri2) {
					String temp = bannerIds[j];
					bannerIds[j] = bannerIds[j + 1];
					bannerIds[j + 1] = temp;

				} else if (pri1 == pri2) {
					if (bannerIds[j].compareTo(bannerIds[j + 1]) < 0) {
						String temp = bannerIds[j];
						bannerIds[j] = bannerIds[j + 1];
						bannerIds[j + 1] = temp;
					}
				}
			}
		}

		DeviceInfo.log("+----------------------------------");
		DeviceInfo.log("sortBannerIdByPriority");
		for (int idx = 0; idx < bannerCount; idx++) {
			DeviceInfo.log("priorityList[idx]: " + bannerIds[idx]);
		}
		DeviceInfo.log("+----------------------------------");
	}
}
