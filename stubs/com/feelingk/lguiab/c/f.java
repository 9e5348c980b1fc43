/*
 * Stand-in for the LG U+ in-app purchase library: the payment set-up (app's product code, user and
 * server information, test mode, listener).
 */
package com.feelingk.lguiab.c;

import android.app.Activity;

import com.feelingk.lguiab.b_2;

public class f {

	public final Activity a;
	public final String b;
	public final String c;
	public final String d;
	public final boolean e;
	public final b_2 f;

	public f(Activity activity, String productCode, String userInfo, String serverCode, boolean testMode, b_2 listener) {
		a = activity;
		b = productCode;
		c = userInfo;
		d = serverCode;
		e = testMode;
		f = listener;
	}
}
