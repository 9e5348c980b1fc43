/*
 * Shared harness for the SDK tests. server() starts one PlatformServer per JVM and points the
 * SDK's host and server system properties at it. start() registers resources, reads the server
 * mode from the host's init xml, initializes the SDK and adds a new SdkRun as the platform
 * listener. The listener methods and record() append short strings to events, so tests compare the
 * calls as lists. The remaining helpers pump the tick and looper, follow one server redirect for a
 * web view, read private fields, and imitate sign-in and teardown.
 */
package com.ralnevan.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.webkit.WebView;

import com.ralnevan.android.cn.autoupdate.DownloadService;
import com.ralnevan.android.server.PlatformServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as the game does, against the platform server stand-in on this machine, and
 * records what the game's platform listener is told.
 */
public class SdkRun implements Ralnevan.PlatformListener {
	/**
	 * Static, so that the server and the requests it logged outlive a single test and are reused
	 * by later ones.
	 */
	public static PlatformServer server;

	/**
	 * Calls in arrival order, such as "splash", "required", "error 403" or, from record,
	 * "OnGetUserComplete.onError 503".
	 */
	public final List<String> events = new ArrayList<String>();
	/**
	 * Last error given to onLoginError; tests set it back to null to detect the next one.
	 */
	public Error error;
	/**
	 * Set only by signedIn, which the update tests need before they drive the download.
	 */
	public DownloadService downloads;

	public static PlatformServer server() throws Exception {
		if (server == null) {
			server = PlatformServer.start();
		}
		// The properties are set on every call, not only when the server starts, so each start
		// points the SDK at the running server.
		System.setProperty("ralnevan.host", server.host());
		for (String name : new String[] { "ads", "update", "dev", "beta", "download" }) {
			System.setProperty("ralnevan." + name + ".server", "http://" + server.host());
		}
		return server;
	}

	public static SdkRun start(Activity activity, Ralnevan.Region region) throws Exception {
		server();
		// Resources are registered before initialize, and the server mode comes from the init xml
		// of the host package.
		Ralnevan.registerRalnevanResource(activity, activity.getClass().getName());
		Ralnevan.ServerMode mode = Ralnevan.getPlatformEnvironment(activity,
				activity.getResources().getIdentifier("init", "xml", activity.getPackageName()));
		// Fixed key, secret and game id; ResumeAdTest expects game1 in the ad request.
		Ralnevan.initialize(region, mode, "key", "secret", "game1", activity);
		SdkRun run = new SdkRun();
		Ralnevan.addPlatformListener(run);
		return run;
	}

	/**
	 * What the library tells the Java side once a sign-in went through, which its stand-in never
	 * grants. The update check that follows binds the download service, which Robolectric leaves to
	 * the test: it is created here.
	 */
	public void signedIn(String userId) throws Exception {
		// A real DownloadService is built and its binder registered, so the bind made by the
		// update check connects to this instance.
		downloads = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), downloads.onBind(null));
		// The JSON takes the form of a native call: method is the ordinal of ON_LOGIN_COMPLETE,
		// request_id is the registry key pushed for this run, as a string, and user_id is the id
		// given.
		JNIProxy.callJava(new org.json.JSONObject().put("method", JNIProxy.NativeToJavaFunctions.ON_LOGIN_COMPLETE.ordinal())
				.put("request_id", "" + com.ralnevan.android.utils.CallbackRegistry.getInstance().push(this))
				.put("user_id", userId).toString());
	}

	/** What the game's screen going down does: the update helper that sign-in started unregisters its receivers. */
	public static void end() {
		// The null check lets end run as an @After step in tests that never signed in, and
		// clearing the field makes a second call do nothing.
		if (com.ralnevan.android.cn.GlobalVAR.sdkHelper != null) {
			com.ralnevan.android.cn.GlobalVAR.sdkHelper.destroy();
			com.ralnevan.android.cn.GlobalVAR.sdkHelper = null;
		}
	}

	/** Runs the main thread and the SDK's tick until the condition holds, for at most 5 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// 250 rounds of 20 ms give the 5 s cap. The condition is checked before each round, and a
		// timeout returns silently, leaving the failure to the caller's assert.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			Ralnevan.tick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * What the web view would do, which Robolectric's does not: asks the server for the page last
	 * loaded and hands the command it redirects to to the page's client.
	 */
	public static void browse(WebView webView) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		// With redirects off, the Location header carries the command the server redirects to,
		// instead of the connection following it.
		connection.setInstanceFollowRedirects(false);
		// Reading the response code sends the request; if there is no Location header, null
		// reaches the client.
		connection.getResponseCode();
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, connection.getHeaderField("Location"));
	}

	/** A callback of the given type that records each call it gets, with the error code if any. */
	public <T> T record(final Class<T> type) {
		// The proxy implements only the given interface and returns null from every call, so it
		// suits callbacks whose methods return void. Each call adds, for example,
		// "OnGetItemComplete.onError 402", with the code appended only when the first argument is
		// an Error.
		return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					Object first = args == null || args.length == 0 ? "" : args[0];
					events.add(type.getSimpleName() + "." + method.getName()
							+ (first instanceof Error ? " " + ((Error) first).getCode() : ""));
					return null;
				}));
	}

	/** A field the SDK keeps to itself, such as the web view of a dialog. */
	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class of the owner, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	public void onLoginComplete(String userId) {
		events.add("complete " + userId);
	}

	public void onLoginRequired() {
		events.add("required");
	}

	public void onLoginError(Error error) {
		// The error is stored before the event is added, so a test that sees "error ..." can also
		// read its code.
		this.error = error;
		events.add("error " + error.getCode());
	}

	public void onLoginCancel() {
		events.add("cancel");
	}

	public void onSplashComplete() {
		events.add("splash");
	}
}
