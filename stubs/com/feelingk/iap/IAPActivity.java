/*
 * Stand-in for the SKT T store in-app purchase library's base activity, which needs the T store app
 * and its billing server: a purchase answers unpaid (the listener's c()), unless a test has called
 * pay() for that product, which the next purchase of it takes (the listener's b()).
 */
package com.feelingk.iap;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class IAPActivity extends Activity {

	private static final Set<String> payments = new HashSet<String>();
	private aq request;

	/** For tests only: the next purchase of this product is paid. */
	public static synchronized void pay(String productId) {
		payments.add(productId);
	}

	/** Sets up the library with the app code and the purchase listener. */
	public void a(aq request) {
		this.request = request;
	}

	/** Buys one unit of the product. */
	public void retryPurchase(String productId, String name, String tid, String bpInfo) {
		boolean paid;
		synchronized (IAPActivity.class) {
			paid = payments.remove(productId);
		}
		if (paid) {
			request.d.b();
		} else {
			request.d.c();
		}
	}
}
