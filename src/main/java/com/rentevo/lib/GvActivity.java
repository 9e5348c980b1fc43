/*
 * Base game activity that loads the profile passed in by GvDrmActivity, measures the screen into
 * static sizing values used by scale(), and drives push registration. onCreate sets the shared
 * statics and registers mhandler with GvMessenger, so messages such as a new registration id reach
 * GvActivityHandler, which calls back into sendRegistrationId or onNewsClicked. onStart runs the
 * startup check, and onResume starts the session task and waits for the keyguard to clear before
 * calling onUnlocked. Subclasses override the empty hooks onUnlocked and onNewsClicked.
 */
package com.rentevo.lib;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.Window;

import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.push.GvMessenger;
import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.checker.C2dmRequestTask;
import com.rentevo.lib.checker.GameConfig;
import com.rentevo.lib.checker.TaskChecker;
import com.rentevo.lib.newsbanner.OverlayManager;

public class GvActivity extends Activity {
	/**
	 * When true, the next onResume finishes the activity instead of starting a session; onCreate
	 * resets it to false.
	 */
	public static boolean finishRequested = false;

	// for Real Screen Size
	private static int rotation;
	/**
	 * Divisor for scale(), set in onCreate to 800, 700, 480 or 600 depending on orientation and
	 * screen shape.
	 */
	private static int referenceSize;
	public static int shortSide = 400;
	public static int longSide = 240;

	/**
	 * Set in onPause and cleared in onResume, so it is true while the activity is in the
	 * background.
	 */
	public static boolean paused = false;

	/**
	 * Static handle to the live instance, cleared in onDestroy; GvActivityHandler drops every
	 * message while it is null.
	 */
	public static GvActivity myActivity = null;

	/**
	 * Handed to GvMessenger in onCreate so push and news events are delivered on this activity's
	 * thread.
	 */
	private final Handler mhandler = new GvActivityHandler(this);
	/**
	 * Created only when onResume finds the keyguard locked, to wait for ACTION_USER_PRESENT.
	 */
	UserPresentReceiver userPresentReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DeviceInfo.log("+--------------------");
		DeviceInfo.log("| GvActivity");
		DeviceInfo.log("+--------------------");

		// Reset on each creation so a finish request left over from an earlier instance does not
		// close this one at once.
		finishRequested = false;

		myActivity = this;

		Intent intent = getIntent();
		Bundle bundled = intent.getBundleExtra("profileBundle");

		// Profile extras from the launching intent must be loaded before anything below reads
		// GameConfig.
		GameConfig.loadProfile(bundled);

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		try {
			final ComponentName comp = new ComponentName(this.getPackageName(), this.getClass().getName());
			final ActivityInfo activityInfo = this.getPackageManager().getActivityInfo(comp, PackageManager.GET_META_DATA);

			DeviceInfo.log("+------------------------------");
			DeviceInfo.log("| GvActivity.screenOrientation = " + activityInfo.screenOrientation);
			DeviceInfo.log("+------------------------------");

			// Rotation comes from the manifest orientation, not the live display: portrait maps to
			// ROTATION_180, anything else to ROTATION_90. If the lookup fails, rotation keeps its
			// previous static value.
			if (activityInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
				rotation = Surface.ROTATION_180;
			else
				rotation = Surface.ROTATION_90;

		} catch (PackageManager.NameNotFoundException e) {
			DeviceInfo.log("+------------------------------");
			DeviceInfo.log("| GvActivity  NameNotFoundException");
			DeviceInfo.log("+------------------------------");
			e.printStackTrace();
		}

		DeviceInfo.log("+--------------------");
		DeviceInfo.log("| GvActivity rotation " + rotation);
		DeviceInfo.log("| GvActivity metrics.widthPixels " + metrics.widthPixels);
		DeviceInfo.log("| GvActivity metrics.heightPixels " + metrics.heightPixels);
		DeviceInfo.log("+--------------------");

		// In this branch shortSide takes the larger dimension and longSide the smaller, with a
		// fixed reference of 800.
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			if (metrics.widthPixels > metrics.heightPixels) {
				shortSide = metrics.widthPixels;
				longSide = metrics.heightPixels;
			} else {
				shortSide = metrics.heightPixels;
				longSide = metrics.widthPixels;
			}
			referenceSize = 800;

		} else {
			// Here shortSide takes the smaller dimension, and the reference depends on the
			// height-to-width ratio.
			if (metrics.widthPixels < metrics.heightPixels) {
				shortSide = metrics.widthPixels;
				longSide = metrics.heightPixels;
			} else {
				shortSide = metrics.heightPixels;
				longSide = metrics.widthPixels;
			}
			float ratio = (float) metrics.heightPixels / (float) metrics.widthPixels;
			DeviceInfo.log("+--------------------");
			DeviceInfo.log("| GvActivity ratio " + ratio);
			DeviceInfo.log("| GvActivity metrics.widthPixels " + metrics.widthPixels);
			DeviceInfo.log("| GvActivity metrics.heightPixels " + metrics.heightPixels);
			DeviceInfo.log("+--------------------");

			// Reference width used by scale(), chosen from the aspect ratio and height
			if (ratio > 1.4) {
				if (metrics.heightPixels > 1200)
					referenceSize = 700;
				else
					referenceSize = 480;
			} else
				referenceSize = 600;

		}

		// Routes GvMessenger messages to this activity; must happen before registerC2dm so a
		// reported registration id has a handler.
		GvMessenger.getInstance().setHandler(mhandler);
		this.registerC2dm();
	}

	/**
	 * Produces "rotation|shortSide|longSide", for example "1|1080|1920" for a portrait-measured
	 * 1080x1920 screen with ROTATION_90.
	 */
	public String describeScreen() {
		return new StringBuilder().append(rotation).append("|").append(shortSide).append("|").append(longSide).toString();
	}

	/**
	 * Scales a design size by shortSide/referenceSize, truncating: with shortSide 1080 and
	 * referenceSize 700, scale(100) = 108000/700 = 154.
	 */
	public static int scale(float x) {
		return (int) ((shortSide * x) / referenceSize);
	}

	public static int getRotation() {
		return rotation;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A pending finish request wins, so no session task or unlock handling runs for that
		// resume.
		if (finishRequested) {
			finish();

		} else {
			startSessionTask();

			paused = false;

			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

			// While the lock screen is up, onUnlocked is deferred until UserPresentReceiver sees
			// ACTION_USER_PRESENT; otherwise it runs immediately.
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_USER_PRESENT);

				userPresentReceiver = new UserPresentReceiver(this);
				registerReceiver(userPresentReceiver, filter);
			} else
				onUnlocked();
		}
	}

	/**
	 * Empty hook for subclasses, called once the device is unlocked after a resume.
	 */
	public void onUnlocked() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, but requestStartupCheck sends its request only until GameConfig
		// reports the startup check done.
		requestStartupCheck();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the overlay singleton so it does not outlive this activity.
		OverlayManager.getInstance().clearInstance();

		myActivity = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		DeviceInfo.log("+---- GvActivity On Activity Result ------");
		DeviceInfo.log("| requestCode : " + requestCode);
		DeviceInfo.log("| resultCode : " + resultCode);
		DeviceInfo.log("+-----------------------------------------");
	}

	private void requestStartupCheck() {
		// Sends request type "2" through C2dmRequestTask only if this device has not yet passed
		// the startup check.
		if (!GameConfig.isStartupChecked(this)) {

			final C2dmRequestTask task = new C2dmRequestTask();
			task.setContext(this);
			task.execute(new String[] { "2" });
		}
	}

	/**
	 * With push enabled, a missing id starts registration and a stored but unreported id is
	 * uploaded; with push disabled, an unreported unregistration is uploaded. When everything has
	 * already been reported, nothing is sent.
	 */
	public void registerC2dm() {
		if (C2dmRegistry.getInstance().isPushEnabled(this)) {
			String registrationId = C2dmRegistry.getInstance().getRegistrationId(this);
			if (registrationId == null) {
				// The registration intent is sent from a background task
				GvActivityRegisterTask at = new GvActivityRegisterTask(this);
				at.execute("REGISTER");

			} else if (!C2dmRegistry.getInstance().isRegistrationUploaded(this)) {
				sendRegistrationId(registrationId);
			}
		} else {
			if (!C2dmRegistry.getInstance().isUnregistrationUploaded(this)) {
				sendUnregistrationId();
			}
		}
	}

	/**
	 * The argument is not used: the id is re-read from C2dmRegistry, and nothing is sent when no
	 * id is stored.
	 */
	final void sendRegistrationId(String registrationId) {

		// GvActivityHandler stores the new id before calling here, so this read sees it.
		String _regiId = C2dmRegistry.getInstance().getRegistrationId(this);

		DeviceInfo.log("+-------------------------------");
		DeviceInfo.log("|C2DM sendRegistraionID\t\t ");
		DeviceInfo.log("|C2DM _regiId " + _regiId);
		DeviceInfo.log("+-------------------------------");

		if (_regiId != null) {
			final C2dmRequestTask task = new C2dmRequestTask();
			task.setContext(this);
			task.setRegistrationId(this, _regiId);
			task.execute(new String[] { "3" });
		}
	}

	private void sendUnregistrationId() {

		String _regiId = C2dmRegistry.getInstance().getRegistrationId(this);

		DeviceInfo.log("+-------------------------------");
		DeviceInfo.log("|C2DM sendUnregistraionID\t\t ");
		DeviceInfo.log("|C2DM _regiId " + _regiId);
		DeviceInfo.log("+-------------------------------");

		if (_regiId != null) {
			final C2dmRequestTask task = new C2dmRequestTask();
			task.setContext(this);
			task.setRegistrationId(this, _regiId);
			// Request "4" with extra argument "0" reports the unregistration for the stored id.
			task.execute(new String[] { "4", "0" });
		}

		// The stored id is cleared whether or not an upload was started, so a later registerC2dm
		// with push enabled registers afresh.
		C2dmRegistry.getInstance().setRegistrationId(this, null);
	}

	void sendC2dmRegisterIntent() {
		DeviceInfo.log("@@@@ registerC2DM Intent !!!");

		Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// The "app" extra is a broadcast PendingIntent that lets the C2DM service identify the
		// calling package.
		regIntent.putExtra("app", PendingIntent.getBroadcast(GvActivity.myActivity, 0, new Intent(), 0));
		regIntent.putExtra("sender", "push@sender.example");

		// The REGISTER action is handled by a service, so startService is used rather than a
		// broadcast.
		startService(regIntent);
	}

	void sendC2dmUnregisterIntent() {

		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");

		unregIntent.putExtra("app", PendingIntent.getBroadcast(GvActivity.myActivity, 0, new Intent(), 0));

		startService(unregIntent);
	}

	public void startSessionTask() {
		// Runs on every resume that is not finishing, starting a fresh TaskChecker each time.
		new TaskChecker(this).execute();
	}

	/**
	 * Empty hook for subclasses; GvActivityHandler calls it with the news event string from
	 * message 70.
	 */
	public void onNewsClicked(String event) {

	}

}
