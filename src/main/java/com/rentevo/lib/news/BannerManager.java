/*
 * Singleton that turns the news result JSON into BannerAddress objects, keeps them in a map keyed
 * by address id, and deletes cached banner images that are no longer listed. loadBannerAddresses
 * must run first: until addressMap and addressIds are set, getBannerAddress returns null and
 * makeImpressionLogData does nothing. After loading, each address is handed to the matching
 * NewsAddressView found through OverlayManager. makeImpressionLogData later packs the per-banner
 * impression counters into one stored string and resets them.
 */
package com.rentevo.lib.news;

import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.newsbanner.NewsAddressView;
import com.rentevo.lib.newsbanner.OverlayManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager of banner addresses and banners.
 * Loads them and makes the impression log data.
 * */

public class BannerManager {

	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static BannerManager instance = null;
	private HashMap addressMap;
	/**
	 * Ids of all banners in type 2 addresses from the current load, persisted as a JSON string
	 * under imageBannerIds.
	 */
	private JSONArray imageBannerIds;
	/**
	 * Image banner ids stored by the previous load; compared against imageBannerIds to find stale
	 * PNG files.
	 */
	private JSONArray savedImageBannerIds;
	public String[] addressIds;

	public static BannerManager getInstance() {
		if (instance == null)
			instance = new BannerManager();
		return instance;
	}

	public void loadBannerAddresses(JSONObject data) {
		try {
			imageBannerIds = new JSONArray();

			String savedString = NewsData.getInstance().getPrefString("imageBannerIds");
			if (savedString != null) {
				savedImageBannerIds = new JSONArray(savedString);
				DeviceInfo.log("|savedImageBannerIds \n" + savedImageBannerIds.toString(5));
			}
			// Create JSon objects from news result
			addressMap = new HashMap();

			JSONArray bannerAddressIdArray = (JSONArray) data.getJSONArray("BANNER_ADDR_ID");
			if (bannerAddressIdArray != null) {
				addressIds = new String[bannerAddressIdArray.length()];
				for (int i = 0; i < addressIds.length; i++) {
					addressIds[i] = bannerAddressIdArray.getString(i);
					JSONObject o = data.getJSONObject(addressIds[i]);
					BannerAddress address = new BannerAddress(addressIds[i], o);
					addressMap.put(addressIds[i], address);
					// String.valueOf accepts BANNER_TYPE as either the number 2 or the string "2".
					if (String.valueOf(o.get("BANNER_TYPE")).equals("2")) {
						JSONArray bannerArray = o.getJSONArray("BANNERS");
						for (int j = 0; j < bannerArray.length(); j++) {
							JSONObject obj2 = bannerArray.getJSONObject(j);
							imageBannerIds.put(obj2.getString("BANNER_ID"));
						}
					}
				}

				// saved for handle old rich banner Cache file
				NewsData.getInstance().savePrefString("imageBannerIds", imageBannerIds.toString());
				// Removes the PNG of every previously saved id missing from the new list: saved
				// [a, b] and current [b, c] deletes only a's file.
				if (savedImageBannerIds != null) {
					boolean hasImage;
					String _savedId;
					String _currentId;
					int savedLen = savedImageBannerIds.length();
					int currentLen = imageBannerIds.length();
					for (int i = 0; i < savedLen; i++) {
						_savedId = (String) savedImageBannerIds.get(i);
						hasImage = false;
						for (int j = 0; j < currentLen; j++) {
							_currentId = (String) imageBannerIds.get(j);
							DeviceInfo.log("+----------------------------------");
							DeviceInfo.log("|Check BannerImage");
							DeviceInfo.log("|_savedId : " + _savedId);
							DeviceInfo.log("|_currentId : " + _currentId);
							DeviceInfo.log("+----------------------------------");
							if (_savedId.equals(_currentId)) {
								hasImage = true;
								break;
							}
						}
						if (!hasImage) {
							NewsData.getInstance().removePngFile(_savedId);
						}
					}
				}

				// Setting each banner address with another views in sdk
				for (int i = 0; i < addressIds.length; i++) {
					DeviceInfo.log("+----------------------------------");
					DeviceInfo.log("|Initialize Banner Address View with Banner Address Data ");
					DeviceInfo.log("|addressIds[k] : " + addressIds[i]);
					DeviceInfo.log("|bannerAddress.get(addressIds[k])  : " + addressMap.get(addressIds[i]));
					DeviceInfo.log("|bannerAddressIdNames[k]  : " + addressIds[i]);
					DeviceInfo.log("+----------------------------------");

					// Address ids must parse as int to look up the view; a NumberFormatException
					// is not caught by the JSONException handler here.
					int addressId = Integer.parseInt(addressIds[i]);
					NewsAddressView addressView = (NewsAddressView)OverlayManager.getInstance().findView(addressId);
					// Addresses with no registered view are skipped; their data stays available
					// through getBannerAddress.
					if(addressView != null){
						addressView.setBannerAddressData((BannerAddress) addressMap.get(addressIds[i]));
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Returns null before any load or for an unknown id.
	 */
	public BannerAddress getBannerAddress(String addressId) {
		if (addressMap != null) {
			return (BannerAddress) addressMap.get(addressId);

		} else {
			return null;
		}
	}
	
	public void makeImpressionLogData() {
		// Runs only while no totalImpressions string is stored, so an existing log is never
		// overwritten.
		if (NewsData.getInstance().getPrefString("totalImpressions") == null) {
			try {
				if (addressIds != null) {
					StringBuffer countData = new StringBuffer();
					for (int i = 0, len = addressIds.length; i < len; i++) {
						BannerAddress addr = getBannerAddress(addressIds[i]);
						for (int j = 0, len2 = addr.bannerIds.length; j < len2; j++) {
							String bannerId = addr.bannerIds[j];
							int _impressionCount = NewsData.getInstance().getPrefInt(bannerId + "ImpressionCount");
							// Appends "id:count|" for each banner in display order and zeroes each
							// stored count; x with 3 and y with 0 gives "x:3|y:0|".
							countData.append(bannerId).append(":" + _impressionCount);
							countData.append("|");
							NewsData.getInstance().savePrefInt(bannerId + "ImpressionCount", 0);
						}
					}
					DeviceInfo.log("===============================");
					DeviceInfo.log("| makeImpressionLogData " + countData.toString());
					DeviceInfo.log("===============================");
					NewsData.getInstance().savePrefString("totalImpressions", countData.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
