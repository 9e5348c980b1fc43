/*
 * Runs a startup check in the background and reports the outcome through a dialog on the UI
 * thread. doInBackground checks the device state and the network type. When a timestamp endpoint
 * reports a change, it downloads a ';'-separated package list and stores it with its checksum in
 * the "checkerData" preferences. It then compares that list with running processes and the top
 * activities of running tasks. The outcome is kept in checkResult, which onPostExecute maps to one
 * of four dialogs. Every exit path except Retry finishes the activity, so context must be an
 * Activity.
 */
package com.rentevo.lib.checker;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.util.StringCodec;

public class TaskChecker extends AsyncTask {

	/**
	 * Outcome codes held in checkResult. In the code, NETWORK follows a failed device-state check
	 * and VETO follows a negative network type.
	 */
	final static int ERROR_RESULT_LAW = 4;
	final static int ERROR_RESULT_NONE = 3;
	final static int ERROR_RESULT_NETWORK = 1;
	final static int ERROR_RESULT_VETO = 2;
	final static int ERROR_RESULT_OK = 0;


	/**
	 * Indexes into messagesKo and messagesEn, which share this order; for example,
	 * getMessage(MESSAGE_LAW) returns entry 5 of either array.
	 */
	final static byte MESSAGE_NO_NETWORK_TITLE = 0;
	final static byte MESSAGE_NO_NETWORK = 1;
	final static byte MESSAGE_NETWORK_ERROR_TITLE = 2;
	final static byte MESSAGE_NETWORK_ERROR = 3;
	final static byte MESSAGE_LAW_TITLE = 4;
	final static byte MESSAGE_LAW = 5;
	final static byte MESSAGE_END = 6;
	final static byte MESSAGE_RETRY = 7;
	final static byte MESSAGE_NOTICE_TITLE = 8;
	final static byte MESSAGE_LOAD_ERROR = 9;

	/**
	 * Korean texts, chosen by getMessage when the device locale matches Locale.KOREA.
	 */
	private final static String[] messagesKo = {"Network Not Available", "네트워크 접속이 원활하지 못하여 실행 정보를 찾지 못하였습니다.\n"
		+"네트워크 연결 상태를 확인 하시고 다시 실행해 주세요.", "Network Error", "실행 정보를 찾지 못하였습니다.\n"
		+"네트워크 연결 상태를 확인 하시고 다시 실행해 주세요.", "경고 : 법적 책임 안내", "데이터변경 프로그램 실행은 민형사상 책임이 부과될 수 있으니 "
		+"삭제 후 게임을 이용하세요.", "", "", "",""};
	/**
	 * English texts, used for every other locale.
	 */
	private final static String[] messagesEn = {"Network Not Available", "Cannot run the program due to bad network connection.\nPlease"
		+" try again after checking your network settings.", "Network Error", "Cannot run the program.\n"
		+"Please try again after checking your network settings.", "Warning: Unlawful activity", "Modifying program information will resul"
		+"t in legal prosecution. Please delete the program and try again.", "End", "Retry", "Notice", "Game did not load properly.\nPleas"
		+"e terminate the application and load again.\n*Please check the following:\n  1. Turned OFF [Airplane Mode]\n  2. The game will"
		+" not load in [Roaming] status.\n Please contact ACME customer contact center if none of the above resolves the problem."};
	/**
	 * Outcome of the current run: it starts at ERROR_RESULT_OK, is overwritten by doInBackground
	 * and its helpers, and is read once by onPostExecute.
	 */
	private int checkResult;
	/**
	 * Package names split from the stored list; this stays null until loadBlockedPackages accepts
	 * a list whose checksum matches.
	 */
	private String[] blockedPackages;
	/**
	 * Host for dialogs and preferences; the finish listeners cast it to Activity.
	 */
	Context context;
	/**
	 * Set by RetryClickListener so that ConditionalFinishListener lets the retry dialog close
	 * without finishing the activity; onPostExecute clears it before showing that dialog.
	 */
	boolean retryRequested;

	public TaskChecker() {
	}

	public TaskChecker(Context context) {
		this.context = context;
		checkResult = ERROR_RESULT_OK;
	}

	/**
	 * Nulls each element and then the array, so a new split fully replaces the previous list.
	 */
	private void clearBlockedPackages()
	{
		if (blockedPackages != null)
		{
			for (int index = 0; index < blockedPackages.length; index++)
				blockedPackages[index] = null;
		}
		blockedPackages = null;
	}

	/**
	 * The parameters are ignored and onPostExecute never reads the returned "Data"; the outcome
	 * travels in checkResult instead. The device-state check applies only when GameConfig enables
	 * it, and a negative network type skips both the download and the scan.
	 */
	@Override
	protected Object doInBackground(Object[] objs) {
		if ((GameConfig.isDeviceCheckEnabled()) && (DeviceInfo.getDeviceState(this.context).equals("0"))) {
			checkResult = ERROR_RESULT_NETWORK;
		} else {
			if (DeviceInfo.getNetworkType(this.context) < 0) {
				checkResult = ERROR_RESULT_VETO;
			} else {
				// Reload the package list only when the server reports a new timestamp
				if (hasXmlChanged(System.getProperty("rentevo.lib.checker.url", "http://checker.example/") + "getTime.php")) {
					// Items accumulate here; for items a, b and c the buffer ends as "a;b;c".
					StringBuffer buffer = new StringBuffer();
					// Text of the task element, which loadBlockedPackages later compares with the
					// list's hash; it stays empty if no task text is read.
					String task = "";
					SharedPreferences.Editor editor = C2dmRegistry.getInstance()
							.getEditor(this.context, "checkerData");
					try {
						// Same base address as getTime.php, taken from the rentevo.lib.checker.url
						// system property, with GameConfig's key as the query.
						URL url = new URL(
								System.getProperty("rentevo.lib.checker.url", "http://checker.example/") + "?key=" + GameConfig.getKey());
						XmlPullParserFactory factory = XmlPullParserFactory
								.newInstance();
						factory.setNamespaceAware(true);
						XmlPullParser parser = factory
								.newPullParser();
						parser.setInput(
								url.openConnection().getInputStream(), "utf-8");
						// XmlPullParser event constants used below: 0 is start of document, 1 end
						// of document, 2 start tag, 4 text.
						int eventType = parser.getEventType();
						int itemCount = 0;
						int inTask = 0;
						int inItem = 0;
						// Collect the text of every <item> element, separated by ';'
						for (; eventType != 1; eventType = parser.next()) {
							if ((eventType != 0) && (eventType != 1)) {
								if (eventType == 2) {
									parser.getAttributeCount();
									if (parser.getName().equals("item")) {
										// Marks the next text event as item content; the flag
										// clears after one text event, so only the first text
										// chunk of each item is kept.
										inItem = 1;
									} else if (parser.getName().equals("task")) {
										inTask = 1;
									}
								} else if (eventType == 4) {
									if (inItem != 0) {
										if (itemCount == 0) {
											buffer.append(parser.getText());
										} else {
											buffer.append(";").append(parser.getText());
										}
										itemCount++;
										inItem = 0;
									} else if (inTask != 0) {
										// If several task elements appear, the text of the last
										// one wins.
										task = parser.getText();
										inTask = 0;
									}
								}
							}
						}
					} catch (XmlPullParserException xmlException) {
						xmlException.printStackTrace();
					} catch (Exception exception) {
						exception.printStackTrace();
					}

					// Both values are encoded with StringCodec before storage; loadBlockedPackages
					// decodes them again.
					editor.putString("taskData", StringCodec.encode(buffer.toString().getBytes()));
					editor.putString("task", StringCodec.encode(task.getBytes()));
					editor.commit();
				}

				// Runs even when the list was not refreshed, using whatever an earlier run stored.
				checkRunningApps();
			}
		}
		return "Data";
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// None of the dialogs can be cancelled, so the user must press a button. ERROR_RESULT_OK
		// matches no branch, so no dialog appears and the activity continues.
		if (checkResult == ERROR_RESULT_VETO) {
			AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(getMessage(MESSAGE_NO_NETWORK_TITLE))
				.setMessage(getMessage(MESSAGE_NO_NETWORK))
				.setPositiveButton(getMessage(MESSAGE_END), new FinishClickListener(this))
				.create();
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new FinishDismissListener(this));
		dialog.show();
		return;}
		// No usable list: offer Retry and End. Clearing retryRequested first means a dismissal
		// without Retry finishes the activity.
		if (checkResult == ERROR_RESULT_NONE) {
			retryRequested = false;
			AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(getMessage(MESSAGE_NETWORK_ERROR_TITLE))
				.setMessage(getMessage(MESSAGE_NETWORK_ERROR))
				.setPositiveButton(getMessage(MESSAGE_RETRY), new RetryClickListener(this))
				.setNegativeButton(getMessage(MESSAGE_END), new FinishCancelListener(this))
				.create();
			dialog.setCancelable(false);
			dialog
				.setOnDismissListener(new ConditionalFinishListener(this));
			dialog.show();
			return;}
		// Failed device-state check: notice text with a single End button.
		if (checkResult == ERROR_RESULT_NETWORK) {
				AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(getMessage(MESSAGE_NOTICE_TITLE))
					.setMessage(getMessage(MESSAGE_LOAD_ERROR))
					.setPositiveButton(getMessage(MESSAGE_END), new NetworkFinishClickListener(this))
					.create();
				dialog.setCancelable(false);
				dialog.setOnDismissListener(new NetworkFinishDismissListener(this));
				dialog.show();
				return;}
		// A running blocked package or a checksum mismatch leads here; the activity finishes
		// however the warning closes.
		if(checkResult == ERROR_RESULT_LAW){
			AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(getMessage(MESSAGE_LAW_TITLE))
				.setMessage(
						getMessage(MESSAGE_LAW))
				.setPositiveButton(
						getMessage(MESSAGE_END),
						new LawFinishClickListener(this)).create();

		dialog.setCancelable(false);
		dialog
				.setOnDismissListener(new LawFinishDismissListener(this));
		dialog.show();
		return;
		}
	}

	/**
	 * Reads the encoded list and checksum saved by doInBackground. Missing values give
	 * ERROR_RESULT_NONE, and a decode failure or hash mismatch gives ERROR_RESULT_LAW. Both cases
	 * call clearStoredData, so the next run downloads again. Only a match fills blockedPackages.
	 */
	public void loadBlockedPackages() {
		String expectedHash = null;
		SharedPreferences preferences = C2dmRegistry.getInstance()
				.getPreferences(this.context, "checkerData");
		String blockedPackageData = preferences.getString("taskData", null);
		String storedTask = preferences.getString("task", null);
		if ((blockedPackageData != null) && (storedTask != null)) {
			String storedHash = null;
			String packageList = null;
			try {
				packageList = new String(StringCodec.decode(blockedPackageData));
				storedHash = new String(StringCodec.decode(storedTask));
				expectedHash = StringCodec.hash(packageList);
			} catch (Exception exception) {
				clearStoredData();
				checkResult = ERROR_RESULT_LAW;
				return;
			}
			// Stored data must match its checksum, otherwise it was tampered with
			if (!storedHash.equals(expectedHash)) {
				clearStoredData();
				checkResult = ERROR_RESULT_LAW;
			} else {
				clearBlockedPackages();
				// For "a;b;c" this yields three names, each compared whole by checkRunningApps.
				blockedPackages = packageList.split(";");
			}
		} else {
			clearStoredData();
			checkResult = ERROR_RESULT_NONE;
		}
	}

	/**
	 * Loads the list, then compares it with the package names of running app processes. The first
	 * exact match sets ERROR_RESULT_LAW and returns; if nothing matches, checkResult keeps its
	 * value. If no list was loaded, the result becomes ERROR_RESULT_NONE.
	 */
	public void checkRunningApps() {
		loadBlockedPackages();
		if (blockedPackages != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
				int packageCount = processInfo.pkgList.length;
				for (int index = 0; index < packageCount; index++) {
					// Null entries are skipped so that equals is never called on null.
					if (processInfo.pkgList[index] != null) {
						int blockedCount = blockedPackages.length;
						for (int blockedIndex = 0; blockedIndex < blockedCount; blockedIndex++) {
							if (processInfo.pkgList[index].equals(blockedPackages[blockedIndex])) {
								checkResult = ERROR_RESULT_LAW;
								return;
							}
						}
					}
				}
			}
			// Second pass over the top activity of at most 20 running tasks.
			for (ActivityManager.RunningTaskInfo taskInfo : activityManager.getRunningTasks(20)) {
				String packageName = taskInfo.topActivity.getPackageName();
				if (blockedPackages != null) {
					int blockedCount = blockedPackages.length;
					for (int blockedIndex = 0; blockedIndex < blockedCount; blockedIndex++) {
						if (packageName.equals(blockedPackages[blockedIndex])) {
							checkResult = ERROR_RESULT_LAW;
							return;
						}
					}
				}
			}
			return;
		}
		checkResult = ERROR_RESULT_NONE;
	}

	/**
	 * Reads the server response and compares it, trimmed, with the stored "xmlDataModifed" value.
	 * A new or first-seen value is saved and returns true; an equal value or an IO error returns
	 * false. Example: with "101" from the server and "100" stored, it saves "101" and returns
	 * true.
	 */
	public boolean hasXmlChanged(String address) {
		SharedPreferences preferences = C2dmRegistry.getInstance().getPreferences(
				this.context, "checkerData");
		try {
			URL url = new URL(address);
			InputStream stream = url.openStream();
			byte[] val = new byte[64];
			// Only the bytes delivered by this one read are used, at most 64; trim strips the zero
			// padding left in unfilled slots.
			stream.read(val);
			String response = new String(val);
			if (response != null) {
				String timestamp = response.trim();
				String storedTimestamp = preferences.getString("xmlDataModifed", null);
				if ((storedTimestamp == null) || (!timestamp.equals(storedTimestamp))) {
					SharedPreferences.Editor editor = preferences
							.edit();
					editor.putString("xmlDataModifed", timestamp);
					editor.commit();
					return true;
				}
			}
		} catch (MalformedURLException malformedUrlException) {
			malformedUrlException.printStackTrace();
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		return false;
	}

	/**
	 * putString with null removes the timestamp key, so the next hasXmlChanged call returns true
	 * and the list is fetched again.
	 */
	private void clearStoredData() {
		SharedPreferences.Editor editor = C2dmRegistry.getInstance().getEditor(context,
				"checkerData");
		editor.putString("xmlDataModifed", null);
		editor.commit();
	}

	/**
	 * Chooses Korean when DeviceInfo.getLocale() equals Locale.KOREA's string form, otherwise
	 * English; index must be 0 to 9.
	 */
	private String getMessage(byte index) {
		if (DeviceInfo.getLocale().equals(Locale.KOREA.toString()))
			return messagesKo[index];
		return messagesEn[index];
	}
}
