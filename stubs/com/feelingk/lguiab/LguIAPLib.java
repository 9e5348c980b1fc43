/*
 * Stand-in for the LG U+ in-app purchase library's base activity, which needs the LG U+ store and
 * its billing server: a purchase answers unpaid, unless a test has called pay() for that item,
 * which the next purchase of it takes.
 */
package com.feelingk.lguiab;

import android.app.Activity;

import com.feelingk.lguiab.c.f;

import java.util.HashSet;
import java.util.Set;

public class LguIAPLib extends Activity {

	private static final Set<String> payments = new HashSet<String>();

	/** For tests only: the next purchase of this item is paid. */
	public static synchronized void pay(String itemCode) {
		payments.add(itemCode);
	}

	/** Sets up the library for the app's payments. */
	public void a(f request) {
	}

	/** Buys one unit of the item. */
	public void a(Activity activity, String productCode, String itemCode, String info1, String info2, f request) {
		boolean paid;
		synchronized (LguIAPLib.class) {
			paid = payments.remove(itemCode);
		}
		if (paid) {
			request.f.a(itemCode);
		} else {
			request.f.b(itemCode);
		}
	}
}
