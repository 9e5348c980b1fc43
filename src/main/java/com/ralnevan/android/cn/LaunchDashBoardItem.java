/*
 * Starts the portal activity with a bundle, stored under CNLoginController.EXTRA_KEY, that says
 * which page to open. The OPEN_URL int selects the page: 1 for home, 8 for saving finish data with
 * two score strings, and 1000 for the URL in launch_url. With reuse, CLEAR_TOP plus SINGLE_TOP
 * bring an existing portal instance to the top and deliver the intent to it, instead of stacking a
 * new one.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.RalnevanActivity;

import java.util.HashMap;

/**
 * Opens a page of the portal screen (RalnevanActivity); the page is named in the bundle
 * RALNEVAN_API_CALL by OPEN_URL.
 */
public class LaunchDashBoardItem {
	static final int OPEN_HOME = 1;
	static final int OPEN_SAVE_FINISH_DATA = 8;
	static final int OPEN_LAUNCH_URL = 1000;

	public static void launchDashboardURL(String url, boolean reuse) {
		Activity activity = ActivityStorage.getInstance().getCurrent();
		// The one-argument form uses the activity that ActivityStorage holds as current.
		launchDashboardURL(activity, activity.getApplicationContext(), url, reuse);
	}

	/**
	 * @param reuse whether a portal screen already open shows the page instead of a new one
	 */
	public static void launchDashboardURL(Activity activity, Context context, String url, boolean reuse) {
		Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", OPEN_LAUNCH_URL);
		bundle.putString("launch_url", url);
		launch(activity, bundle, reuse);
	}

	public static void launchDashboardWithSaveFinishDataPage(Activity activity, Context context, HashMap finishData) {
		Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", OPEN_SAVE_FINISH_DATA);
		// Both values are cast to String, so the map must hold strings or nulls under score and
		// score_str; a missing key puts null in the bundle.
		bundle.putString("SCORE", (String) finishData.get("score"));
		bundle.putString("SCORE_STR", (String) finishData.get("score_str"));
		launch(activity, bundle, false);
	}

	public static void launchDashboardWithHomePage(Activity activity, Context context) {
		Bundle bundle = new Bundle();
		bundle.putInt("OPEN_URL", OPEN_HOME);
		launch(activity, bundle, false);
	}

	private static void launch(Activity activity, Bundle bundle, boolean reuse) {
		Intent intent = new Intent(activity, RalnevanActivity.class);
		intent.putExtra(CNLoginController.EXTRA_KEY, bundle);
		if (reuse) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		activity.startActivity(intent);
	}
}
