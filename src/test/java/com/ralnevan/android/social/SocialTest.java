/*
 * Checks the social APIs against the local server. The first test calls every data request with a
 * recorded callback and ticks once. Each must be answered with 503, in call order, while the
 * friend picker and the document dialogs are simply dismissed. The test then sends a finished
 * score through RankingApi and waits until it is reported as not sent. The second test grants the
 * location permission, enables GPS and feeds a location fix through the shadow. It checks the
 * refused and successful location calls, and that a 403 answer to a location update opens the
 * places settings page in the portal instead of reaching the callback.
 */
package com.ralnevan.android.social;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.SdkRun;
import com.ralnevan.android.social.cn.LBS;
import com.ralnevan.android.social.cn.RankingApi;
import com.ralnevan.android.social.common.Appdata;
import com.ralnevan.android.social.common.Auth;
import com.ralnevan.android.social.common.Blacklist;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.social.common.Profanity;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.social.jp.Textdata;
import com.ralnevan.android.utils.CallbackRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocialTest {

	@Test
	public void everySocialRequestReachesTheStandInAndItsCallbackIsRefused() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);
		// Small inputs shared by the calls: one user id, "u2", and one app data entry, level = 3.
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList("u2"));
		HashMap<String, String> entries = new HashMap<String, String>();
		entries.put("level", "3");

		// Each call only queues its request; the single tick below delivers every answer.
		People.getCurrentUser(null, run.record(People.OnGetUserComplete.class));
		People.getUser("u2", null, run.record(People.OnGetUserComplete.class));
		People.getUsers(ids, null, run.record(People.OnGetUsersComplete.class));
		People.getFriends("u1", null, null, run.record(People.OnGetUsersComplete.class));
		People.getFriendsWithGame("u1", null, null, run.record(People.OnGetUsersComplete.class));
		Appdata.getEntries(ids, run.record(Appdata.OnGetEntriesComplete.class));
		Appdata.updateEntries(entries, run.record(Appdata.OnUpdateEntriesComplete.class));
		Appdata.deleteEntries(ids, run.record(Appdata.OnDeleteEntriesComplete.class));
		Auth.authorizeToken("token", run.record(Auth.OnAuthorizeTokenComplete.class));
		Blacklist.checkBlacklist("u1", "u2", null, run.record(Blacklist.OnCheckBlacklistComplete.class));
		Profanity.checkProfanity("text", run.record(Profanity.OnCheckProfanityComplete.class));
		Textdata.getEntries("board", ids, run.record(Textdata.OnGetEntriesComplete.class));
		Textdata.createEntry("board", new Textdata.TextdataEntry(), run.record(Textdata.OnCreateEntryComplete.class));
		Textdata.updateEntry("board", "e1", new Textdata.TextdataEntry(), run.record(Textdata.OnUpdateEntryComplete.class));
		Textdata.deleteEntry("board", "e1", run.record(Textdata.OnUpdateEntryComplete.class));
		LBS.getNearbyFriends(1.0, null, run.record(LBS.OnGetNearbyUsersComplete.class));
		LBS.getNearbyUsers(1.0, null, run.record(LBS.OnGetNearbyUsersComplete.class));
		// The picker and the two documents open dialogs instead of requests, so their callbacks
		// are told onDismiss rather than an error.
		Service.openFriendPicker(5, run.record(Service.OnFriendPickerComplete.class));
		com.ralnevan.android.social.cn.Service.openDocument(Service.DocumentType.LEGAL,
				run.record(com.ralnevan.android.social.cn.Service.OnDialogComplete.class));
		com.ralnevan.android.social.jp.Service.openDocument(Service.DocumentType.AGREEMENT,
				run.record(com.ralnevan.android.social.jp.Service.OnDialogComplete.class));
		Ralnevan.tick();

		// The data calls are answered with 503 in exactly the order they were made, then come the
		// three dismissals.
		assertEquals(Arrays.asList("OnGetUserComplete.onError 503", "OnGetUserComplete.onError 503",
				"OnGetUsersComplete.onError 503", "OnGetUsersComplete.onError 503", "OnGetUsersComplete.onError 503",
				"OnGetEntriesComplete.onError 503", "OnUpdateEntriesComplete.onError 503",
				"OnDeleteEntriesComplete.onError 503", "OnAuthorizeTokenComplete.onError 503",
				"OnCheckBlacklistComplete.onError 503", "OnCheckProfanityComplete.onError 503",
				"OnGetEntriesComplete.onError 503", "OnCreateEntryComplete.onError 503",
				"OnUpdateEntryComplete.onError 503", "OnUpdateEntryComplete.onError 503",
				"OnGetNearbyUsersComplete.onError 503", "OnGetNearbyUsersComplete.onError 503",
				"OnFriendPickerComplete.onDismiss", "OnDialogComplete.onDismiss", "OnDialogComplete.onDismiss"),
				run.events);

		HashMap<String, String> score = new HashMap<String, String>();
		score.put("score", "120");
		score.put("score_str", "120 points");
		// A score with its display text; the callback records whether it was sent.
		new RankingApi().saveFinishData(activity, activity, score, (data, sent) -> run.events.add("score sent " + sent));
		// Sending happens outside the tick, so await keeps pumping until the callback reports
		// false.
		SdkRun.await(() -> run.events.contains("score sent false"));
		assertEquals("score sent false", run.events.get(run.events.size() - 1));
	}

	@Test
	public void locationUpdateIsRefusedAndA403OpensThePlacesSettingsInThePortal() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);
		// Permission granted and GPS enabled, so the location calls can ask for a fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		// Made before any fix exists, this update is answered with code -1.
		LBS.updateLocation(run.record(LBS.OnUpdateLocationComplete.class));
		// getLocation's success is recorded after the fix below has been delivered.
		LBS.getLocation(run.record(LBS.OnGetLocationComplete.class));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		shadowOf(locations).simulateLocation(fix);
		// Idling runs the listener work that simulateLocation posted, so the SDK holds the fix.
		shadowOf(Looper.getMainLooper()).idle();
		// With a fix in hand, this update reaches the server and the tick delivers its 503.
		LBS.updateLocation(run.record(LBS.OnUpdateLocationComplete.class));
		Ralnevan.tick();
		assertEquals(Arrays.asList("OnUpdateLocationComplete.onError -1", "OnGetLocationComplete.onSuccess",
				"OnUpdateLocationComplete.onError 503"), run.events);

		// A new callback gets its own registry key, and a 403 answer for UPDATE_LBS is simulated
		// for it through JNIProxy.
		int request = CallbackRegistry.getInstance().push(run.record(LBS.OnUpdateLocationComplete.class));
		JNIProxy.onCompleteSocialAPIRequest(new JSONObject().put("request_id", "" + request)
				.put("method", JNIProxy.SocialAPIs.UPDATE_LBS.ordinal()).put("result", false).put("code", 403).toString());
		// The 403 does not reach the callback, so the event count stays 3; instead the places
		// settings page opens in the portal through the host activity.
		assertEquals(3, run.events.size());
		assertEquals("http://" + SdkRun.server.host() + "/_places_settings?_sdk_api=1", shadowOf(activity)
				.getNextStartedActivity().getBundleExtra("RALNEVAN_API_CALL").getString("launch_url"));
	}
}
