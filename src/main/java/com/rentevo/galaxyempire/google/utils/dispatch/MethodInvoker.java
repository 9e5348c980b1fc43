/*
 * Each public invoke method resolves a public method on the target from the selector and the
 * runtime classes of the arguments. It then hands the method, target and arguments to one
 * executor: the GL view's event queue, the activity's UI thread, a Handler that reposts after a
 * delay, an AsyncTask, or a daemon Timer. Lookup and scheduling failures are printed and
 * swallowed, so callers get no signal that nothing will run.
 */
package com.rentevo.galaxyempire.google.utils.dispatch;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2d.nodes.CCDirector;

import com.rentevo.galaxyempire.google.utils.GameHelper;

/**
 * Looks up a method by name and argument types and runs it on the GL thread,
 * the UI thread, in the background or after a delay.
 */
public class MethodInvoker {
	public static void invokeOnGlThread( Object target, String selector, Object... args) {

		Method method = null;
		try {
			method = findMethod(target, selector, args);
			queueOnGlThread(target, method, args);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static void queueOnGlThread(Object target, Method method, Object... args) {
		final Runnable runnable = new GlMethodRunnable(method, target, args);
		GLSurfaceView glSurfaceView = CCDirector.sharedDirector().getOpenGLView();
		glSurfaceView.queueEvent(runnable);
	}

	public static void invokeOnGlThreadDelayed( Object target, String selector, long delayMillis, Object... args) {
		Method method = null;
		try {
			method = findMethod(target, selector, args);
			sendGlDelayed(target, method, delayMillis, args);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static void sendGlDelayed(Object target, Method method, long delay, Object... args) {
		// The Handler binds to the calling thread's Looper, so the delayed variants must be
		// started from a thread that has one; the delay elapses on that looper before the call is
		// reposted.
		new DelayedGlHandler( method, target, args).sendEmptyMessageDelayed(0, delay);
	}

	public static void invokeOnUiThread( Object target, String selector, Object... args) {

		Method method = null;
		try {
			method = findMethod(target, selector, args);
			postOnUiThread(target, method, args);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static void postOnUiThread(Object target, Method method, Object... args) {
		final Runnable runnable = new GlMethodRunnable(method, target, args);
		GameHelper.activity.runOnUiThread(runnable);
	}

	public static void invokeOnUiThreadDelayed( Object target, String selector, long delayMillis, Object... args) {
		Method method = null;
		try {
			method = findMethod(target, selector, args);
			sendUiDelayed(target, method, delayMillis, args);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static void sendUiDelayed(Object target, Method method, long delay, Object... args) {
		new DelayedUiHandler( method, target, args).sendEmptyMessageDelayed(0, delay);
	}
	
	public static void invokeOnActivity(Activity activity, Object target, String selector, Object... args) {
		Method method = null;
		try {
			method = findMethod(target, selector, args);
			// Uses the activity passed in rather than GameHelper.activity.
			activity.runOnUiThread(new GlMethodRunnable(method, target, args));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}	

	
	public static void invokeInBackground( Object target, String selector, Object... args) {

		Method method = null;
		try {
			method = findMethod(target, selector, args);
			executeInBackground(target, method, args);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static void executeInBackground(Object target, Method method, Object... args) {
		// target, method, then the method's arguments, flattened into one array
		final Object[] params = new Object[args.length + 2];
		params[0] = target;
		params[1] = method;
		System.arraycopy(args, 0, params, 2, args.length);
		// BackgroundInvoker unpacks this exact layout, so its index offsets must match any change
		// here.
		new BackgroundInvoker().execute(params);
	}

	public static void invokeAfterSeconds( Object target, String selector, int nSeconds, Object... args) {

		Method method = null;
		try {
			method = findMethod(target, selector, args);
			final TimerTask task = new TimerMethodTask( method, target, args );
			// Each call creates its own daemon Timer thread, so a pending task does not keep the
			// process alive; nSeconds 3 schedules the task after 3000 ms.
			final Timer timer = new Timer("one run", true);
			timer.schedule(task, nSeconds*1000);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static Method findMethod(Object target, String selector, Object... args)
	throws NoSuchMethodException {
		Method method;

		if( args.length != 0 ) {
			// Parameter types must equal the arguments' runtime classes exactly: an Integer
			// argument does not match an int or Number parameter, and a null argument throws from
			// getClass, which the caller prints.
			final Class[] classes = new Class[args.length];
			for( int i = 0; i < args.length; ++i ) {
				classes[i] = args[i].getClass();
			}
			// getMethod finds only public methods, inherited ones included.
			method = target.getClass().getMethod(selector, classes);
		}
		else {
			method = target.getClass().getMethod(selector);
		}

		return method;
	}
}
