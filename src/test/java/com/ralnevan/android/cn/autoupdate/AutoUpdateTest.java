/*
 * Follows an app update from offer to installer. A release is published on the local server, and
 * SdkRun.signedIn makes the SDK ask for updates and show an offer dialog. Accepting it starts the
 * download service, which is run by hand on the service instance that signedIn bound, while the
 * test waits for its downloader thread. A notification must appear and then be removed, and the
 * install broadcast must go to InstallSDKReceiver. That receiver must start the package installer
 * on a file that holds the published bytes.
 */
package com.ralnevan.android.cn.autoupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.SdkRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoUpdateTest {
	/**
	 * Destroys the update helper that sign-in created, so its receivers do not carry over into
	 * later tests.
	 */
	@After
	public void end() {
		SdkRun.end();
	}

	@Test
	public void newReleaseIsOfferedDownloadedWithANotificationAndHandedToTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);
		byte[] apk = "new game build".getBytes("UTF-8");
		// Publishes release 2.0 with these bytes and the flag false.
		SdkRun.server.publishRelease("2.0", false, apk);

		// Sign-in starts the update check, which asks the server with the app's affcode and
		// version 1.0, as checked below.
		run.signedIn("u1");
		SdkRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提示", shadowOf(offer).getTitle().toString());
		// Accepting only records a service intent, since Robolectric does not start services; the
		// last one recorded is the download.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<Intent> started = shadowOf(app).getAllStartedServices();
		Intent download = started.get(started.size() - 1);
		assertTrue(SdkRun.server.requests().contains("/_chk_app_update?affcode=100000&version=1.0"));
		// The intent goes to the service created in signedIn, which downloads on downloaderThread.
		run.downloads.onStartCommand(download, 0, 1);
		// Waits up to 5 s while the thread is not yet created or is still alive.
		for (int i = 0; i < 250 && (run.downloads.downloaderThread == null || run.downloads.downloaderThread.isAlive()); i++) {
			Thread.sleep(20);
		}
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs main-looper tasks one at a time, at most 10, until a notification is posted; idle
		// then runs the rest, which removes it.
		for (int i = 0; i < 10 && shadowOf(notifications).size() == 0; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(1, shadowOf(notifications).size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());

		// the system hands the broadcast to the receiver the manifest declares for it
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		Intent installBroadcast = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.sydelix.nativesdk.install.sdk", installBroadcast.getAction());
		// Robolectric does not dispatch to manifest receivers, so the receiver is called directly
		// with the recorded broadcast.
		new InstallSDKReceiver().onReceive(app, installBroadcast);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The file path is built from the package name and the version: .ralnevan-cn, the package,
		// 2.0, then game-2.0.apk.
		assertTrue(file.getPath().endsWith(".ralnevan-cn/" + app.getPackageName() + "/2.0/game-2.0.apk"));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}
}
