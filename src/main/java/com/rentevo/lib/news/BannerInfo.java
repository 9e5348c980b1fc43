/*
 * Holds one banner's settings from JSON and its persisted counters, keyed in NewsData by bannerId
 * plus a suffix. On construction it restores VolumeCount and ImpressionCount and resets the volume
 * when DISPLAY_VOLUME changed. For type 2 banners it also downloads the image and caches it as a
 * PNG named by bannerId. decreaseVolumeCount and increaseImpressionCount update a counter and
 * write it back at once, so the stored and in-memory values agree after each call.
 */
package com.rentevo.lib.news;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.rentevo.lib.util.DeviceInfo;

public class BannerInfo {

	public boolean imageLoaded;
	public int bannerType;
	public int priority;
	/**
	 * Remaining displays; starts at displayVolume and is counted down by decreaseVolumeCount,
	 * never below 0.
	 */
	public int volumeCount;
	public int impressionCount;
	public int displayVolume;
	public String bannerId;
	public String pushResponseCode;
	public String logUrl;
	public String url;


	public BannerInfo(int _bannerSetId, JSONObject bannerJSONObj) {
		
		this.bannerType = _bannerSetId;

		if (bannerJSONObj != null) {
			try {
				bannerId = bannerJSONObj.getString("BANNER_ID");
				pushResponseCode = bannerJSONObj.getString("PUSH_RESPONSE_CD");
				logUrl = bannerJSONObj.getString("LOG_URL");	
				url = bannerJSONObj.getString("URL");
				priority = bannerJSONObj.getInt("PRIORITY");
				displayVolume = bannerJSONObj.getInt("DISPLAY_VOLUME");

				int _savedTargetVolume = NewsData.getInstance().getPrefInt(bannerId + "TargetVolume");
				
				volumeCount = NewsData.getInstance().getPrefInt(bannerId + "VolumeCount");

				impressionCount = NewsData.getInstance().getPrefInt(bannerId + "ImpressionCount");

				// TargetVolume remembers the last DISPLAY_VOLUME seen; a new value, e.g. 5 after
				// 3, restarts volumeCount at 5 and persists it.
				if (_savedTargetVolume != displayVolume) {
					NewsData.getInstance().savePrefInt(bannerId + "TargetVolume", displayVolume);
					volumeCount = displayVolume;
					NewsData.getInstance().savePrefInt(bannerId + "VolumeCount", volumeCount);
				}

				DeviceInfo.log("type: " + bannerType);
				DeviceInfo.log("bannerId: " + bannerId);
				DeviceInfo.log("pushResponseCode: " + pushResponseCode);
				DeviceInfo.log("logUrl: " + logUrl);
				DeviceInfo.log("url: " + url);
				DeviceInfo.log("priority: " + priority);
				DeviceInfo.log("displayVolume: " + displayVolume);

				// Only type 2 banners carry an image. It is fetched again when no URL is stored,
				// the URL changed, or the cached PNG is gone. The new URL is stored before the
				// download, and the volume restarts as well.
				if (bannerType == 2) {
					String bannerImageUrl = NewsData.getInstance().getPrefString(bannerId);
					// Get new image, imageUrl is changed
					if (bannerImageUrl == null || !bannerImageUrl.equals(url) || !NewsData.getInstance().hasPngFile(bannerId)) {
						DeviceInfo.log("+<<<<<<<<<<<<<<<<<<<<<<<<downLoadImage>>>>>>>>>>>>>>>>>>>>>>>>>");
						volumeCount = displayVolume;
						NewsData.getInstance().savePrefInt(bannerId + "VolumeCount", volumeCount);
						NewsData.getInstance().savePrefString(bannerId,url);

						downloadImage(url);
					}

				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				priority = 0;
				displayVolume = 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DeviceInfo.log("+--------------------------");
		}
	}

	/**
	 * Fetches and decodes the image on the calling thread, blocking until done. imageLoaded
	 * becomes true only when savePngFile returns 0; otherwise removePngFile is called for this
	 * banner.
	 */
	private void downloadImage(String url) {
		Bitmap bm = decodeBitmap(url);
		if (bm != null) {
			int result = NewsData.getInstance().savePngFile(bm, bannerId);
			if (result == 0)
				imageLoaded = true;
			else
				NewsData.getInstance().removePngFile(bannerId);
		} else {
			imageLoaded = false;
			NewsData.getInstance().removePngFile(bannerId);
		}
	}
	
	/**
	 * Returns null when the URL is malformed, the stream fails, or BitmapFactory cannot decode the
	 * data.
	 */
	private Bitmap decodeBitmap(String targetUrl) {
		Bitmap b = null;
		try {
			URL url = new URL(targetUrl);
			InputStream is = url.openStream();
			b = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	public void decreaseVolumeCount() {
		// Clamps at zero: from 1 it goes to 0, and from 0 it stays 0.
		volumeCount--;
		if (volumeCount <= 0)
			volumeCount = 0;
		
		NewsData.getInstance().savePrefInt(bannerId + "VolumeCount", volumeCount);
		DeviceInfo.log("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
		DeviceInfo.log("|\tbannerId\t " + bannerId);
		DeviceInfo.log("|\tDecrease VolumeCount\t " + volumeCount);
		DeviceInfo.log("++++++++++++++++++++++++++++++++++++++++++++++++++++++");
	}

	public void increaseImpressionCount() {
		impressionCount++;
		NewsData.getInstance().savePrefInt(bannerId + "ImpressionCount", impressionCount);
		DeviceInfo.log("+++++++++++++++++++++++++++++++++++++++++++++++++++++");
		DeviceInfo.log("|\tbannerId\t " + bannerId);
		DeviceInfo.log("|\timpressionCount\t " + impressionCount);
		DeviceInfo.log("++++++++++++++++++++++++++++++++++++++++++++++++++++++");

	}

}
