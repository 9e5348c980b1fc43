/*
 * Shows an ad dialog when the activity resumes, at most once per 30-minute window. showResumeAd
 * reads the time of the last ad from shared preferences. On first use, or once the window has
 * passed, it runs a task on a shared thread pool. That task calls requestAd, which fetches ad
 * JSON, takes the image from a cache directory on external storage or downloads it via
 * requestAdImage and caches it, and fills the dialog. The task then posts to showAdDialogHandler
 * to show the dialog on the handler's thread, stores the time, and sends a statistics request.
 * dismiss clears the dialog field, after which requestAd returns at once and nothing is shown.
 */
package com.ralnevan.android.cn.resumingad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.cn.widget.CNSlideDialog;
import com.ralnevan.android.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CNAdController {
	private static final String TAG = "CNAdController";
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms.
	 */
	private static final long LIMIT_TIME_SLOT = 1000 * 60 * 30;
	private static final String RALNEVAN_PREFS = "RalnevanPrefs";
	private static final String RESUME_AD_MILLIS = "ResumeAdMillis";
	private static final String ad_storage_dir = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ "."
			+ "ralnevan" + "-" + "cn" + "/.resume-ads";
	private Activity activity;
	/**
	 * Built once when the class is initialized. The server comes from a system property, and the
	 * app and user ids are read from Platform at that moment, so later id changes are not
	 * reflected.
	 */
	private static final String adUrl=System.getProperty("ralnevan.ads.server", "http://ads.example")+"/_api_get_advertise?game_id=" + Platform.getInstance().getAppId()+"&position_id=43&ui_version=2"
            +"&user_id=" + Platform.getInstance().getUserId();
	
	
	
	public static int counter = 0;
	CNAdDialog mAdDialog;
	/**
	 * Default ad id sent in statistics whenever the response does not supply a non-empty one.
	 */
	String advid="377";

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * controller, which must have a Looper. show() therefore runs there, not on the pool thread.
	 * Only arg1 == 0 triggers a show.
	 */
	Handler showAdDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0 && mAdDialog != null) {
				mAdDialog.show();
			}
		}
	};

	long timestampmillis = 0;
	long currentMillis = 0;
	SharedPreferences pref = null;

	public CNAdController(Activity activity) {
		this.activity = activity;
		mAdDialog = new CNAdDialog(activity);
		mAdDialog.setDialogNoTitle();
		mAdDialog.setCanceledOnTouchOutside(true);
	}

	public void requestAd() {

		// Works on a local copy so that dismiss nulling the field mid-request does not break this
		// run.
		CNAdDialog adDialog = this.mAdDialog;
		if (adDialog == null) {
			return;
		}

		URL url = null;
		
		InputStream inputStream = null;
		ByteArrayOutputStream outStream = null;

		try {
			url = new URL(adUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(6000);

			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {

				byte[] buffer = new byte[1024];
				outStream = new ByteArrayOutputStream();
				inputStream = conn.getInputStream();
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}

				byte[] data = outStream.toByteArray();

				String jsonString = new String(data, "UTF-8");

				JSONObject jsonAdObj = new JSONObject(jsonString);
				// Expects {"response":[{...}]} and uses only the first element. A missing key
				// makes getString throw JSONException, which the catch below turns into a cleared
				// bitmap and href.
				JSONArray jsonArray = jsonAdObj.getJSONArray("response");
				jsonAdObj = jsonArray.getJSONObject(0);

				String imgLink = jsonAdObj.getString("img_src");
				if (imgLink != null && imgLink.length() != 0) {

				} else {
					MLog.d(TAG,
							"Response from ad server malformed, it does not contain 'img_src'");
					adDialog.setBitmap(null);
				}

				int pos = imgLink.lastIndexOf("/");
				if (pos != -1) {
					File dir = new File(ad_storage_dir);
					if (!dir.exists()) {

						boolean mkdir = dir.mkdirs();
						MLog.d(TAG, dir + " makedir: " + mkdir);
					}

					String externalFilePathName = ad_storage_dir
							+ imgLink.substring(pos);
					Bitmap bitmap = null;
					File externalFile = new File(externalFilePathName);
					// The cache is keyed by file name alone, so a changed image served under the
					// same name is not fetched again.
					if (externalFile.exists()) {

						FileInputStream fileInput = new FileInputStream(
								externalFilePathName);
						bitmap = BitmapFactory.decodeStream(fileInput);

					} else {

						bitmap = requestAdImage(imgLink);
						if (bitmap != null) {
							cacheImageExternalStorage(bitmap, imgLink.substring(pos + 1));
						}

					}

					if (bitmap != null) {

						adDialog.setBitmap(bitmap);

					} else {
						adDialog.setBitmap(null);
					}

				} else {
					adDialog.setBitmap(null);
				}

				String link = jsonAdObj.getString("href");
				if (link != null && link.length() != 0) {

					adDialog.setHref(link);
				} else {
					MLog.d(TAG,
							"Response from ad server malformed, it does not contain 'href'");
					adDialog.setHref(null);
				}
				
				String advid = jsonAdObj.getString("advid");
				if (advid != null && advid.length() != 0) {

					this.advid=advid;				
				} else {
					MLog.d(TAG,
							"Response from ad server malformed, it does not contain 'advid'");
					
				}



			} else {
				adDialog.setBitmap(null);
				adDialog.setHref(null);
			}
		} catch (IOException e) {
			adDialog.setBitmap(null);
			adDialog.setHref(null);
		} catch (JSONException e) {
			adDialog.setBitmap(null);
			adDialog.setHref(null);
		} finally {

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}
	}

	/**
	 * Fetches an image with the Apache HttpClient. It returns null on a non-200 status, a missing
	 * entity, an IOException, or data BitmapFactory cannot decode. consumeContent runs in finally
	 * so the entity is released even if decoding throws.
	 */
	public Bitmap requestAdImage(String imgUrl) {
		HttpClient httpClient = new DefaultHttpClient();

		HttpGet httpGet = new HttpGet(imgUrl);

		HttpResponse response = null;
		InputStream entityStream = null;

		Bitmap bitmap = null;

		try {
			response = httpClient.execute(httpGet);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) { // == 200
				return bitmap;
			}
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				Bitmap decoded;
				try {
					entityStream = entity.getContent();
					decoded = BitmapFactory.decodeStream(entityStream);
				} finally {
					if (entityStream != null) {
						entityStream.close();
					}
					entity.consumeContent();
				}
				bitmap = decoded;
			}

		} catch (IOException ex) {
			return bitmap;
		}

		return bitmap;

	}

	/**
	 * Synchronized with dismiss so that the dialog field is not dismissed and nulled while this
	 * checks and dismisses it. A stored time of 0 means no ad has been shown yet.
	 */
	public synchronized void showResumeAd() {

		if (mAdDialog != null && mAdDialog.isShowing())
			mAdDialog.dismiss();

		pref = activity.getSharedPreferences(RALNEVAN_PREFS,
				Context.MODE_PRIVATE);
		timestampmillis = pref.getLong(RESUME_AD_MILLIS, 0);
		currentMillis = java.lang.System.currentTimeMillis();

		if (timestampmillis == 0) {

			DynamicMenuBarController.getThreadPoolInstance().execute(
					new Runnable() {
						public void run() {

							requestAd();

							// The show message is posted whether or not requestAd managed to fill
							// the dialog.
							Message msg = new Message();
							msg.arg1 = 0;

							showAdDialogHandler.sendMessage(msg);
							timestampmillis = currentMillis;

							SharedPreferences.Editor editor = pref.edit();
							// Stores the time showResumeAd was called, not when the ad finished
							// loading, so the 30-minute window counts from the call.
							editor.putLong(RESUME_AD_MILLIS, currentMillis);
							editor.commit();
							
							// Built after requestAd, so advid is the one just received, or the
							// previous or default value if none was received.
							String statistics_subUrl="/_statistic?position_id=43&guest_id=&device_id="+Platform.getInstance().getDeviceId()+"&from_gameid="+Platform.getInstance().getAppId()
									+"&game_id="+ Platform.getInstance().getAppId()
									+"&aff_code="+ RalnevanResource.getInstance().getAffcode()
									+"&user_id="+Platform.getInstance().getUserId()
									+"&advid="+advid;
							
							String statistics_url=GlobalVAR.API_SERVER+statistics_subUrl;
							
							Ralnevan.ServerMode runMode = CNSlideDialog.serverMode;

							// In RESERVED0 mode, statistics go to the host named by a separate
							// system property instead of GlobalVAR.API_SERVER.
							if (runMode.equals(Ralnevan.ServerMode.RESERVED0)) {
								statistics_url=System.getProperty("ralnevan.dev.server", "http://dev.example")+statistics_subUrl;
							}
							
							CNSlideDialog.sendAnalyticsRequest(statistics_url);

						}
					});

		} else if ((currentMillis - timestampmillis) >= LIMIT_TIME_SLOT) {

			DynamicMenuBarController.getThreadPoolInstance().execute(
					new Runnable() {
						public void run() {

							requestAd();

							Message msg = new Message();
							msg.arg1 = 0;
							showAdDialogHandler.sendMessage(msg);
							SharedPreferences.Editor editor = pref.edit();
							editor.putLong(RESUME_AD_MILLIS, currentMillis);
							editor.commit();
							
							String statistics_subUrl="/_statistic?position_id=43&guest_id=&device_id="+Platform.getInstance().getDeviceId()+"&from_gameid="+Platform.getInstance().getAppId()
									+"&game_id="+ Platform.getInstance().getAppId()
									+"&aff_code="+ RalnevanResource.getInstance().getAffcode()
									+"&user_id="+Platform.getInstance().getUserId()
									+"&advid="+advid;
							
							String statistics_url=GlobalVAR.API_SERVER+statistics_subUrl;
							
							Ralnevan.ServerMode runMode = CNSlideDialog.serverMode;

							if (runMode.equals(Ralnevan.ServerMode.RESERVED0)) {
								statistics_url=System.getProperty("ralnevan.dev.server", "http://dev.example")+statistics_subUrl;
							}
							
							CNSlideDialog.sendAnalyticsRequest(statistics_url);

						}
					});
		}

	}

	/**
	 * The field is nulled only if the dialog was showing. After that, requestAd returns
	 * immediately and the handler's null check skips show().
	 */
	public synchronized void dismiss() {
		if (mAdDialog != null && mAdDialog.isShowing()) {
			mAdDialog.dismiss();
			mAdDialog = null;
		}

	}

	/**
	 * Writes the bitmap to the ad cache directory, choosing the format from the extension. "png"
	 * and "jpg" are written as PNG, "jpeg" as JPEG, and any other extension as PNG. Returns false
	 * when the name has no '.' or an IOException occurs.
	 */
	private boolean cacheImageExternalStorage(Bitmap bitmap, String fileName) {

		boolean ok = false;

		String filePath = ad_storage_dir + File.separator + fileName;
		FileOutputStream fos;
		try {
			// The output file is created before the extension is checked, so a name without '.'
			// still leaves a file at this path.
			fos = new FileOutputStream(filePath);

			int position = fileName.lastIndexOf(".");

			if (position != -1) {
				if (fileName.substring(position + 1).equals("png")
						|| fileName.substring(position + 1).equals("jpg")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				} else if (fileName.substring(position + 1).equals("jpeg")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				} else {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				}

				MLog
						.d(TAG,
								"Image cache, write image bitmap to sdcard successfully");
				ok = true;

			} else {
				MLog.d(TAG,
						"Image cache, can not determin which MIME type the image file is");

			}

		} catch (IOException e) {
			MLog.e(TAG, e.getMessage());
		}

		return ok;
	}
}
