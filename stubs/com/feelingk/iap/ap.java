/*
 * Stand-in for the SKT T store in-app purchase library: the purchase listener, with the members the
 * game implements. The stand-in calls b() for a paid purchase and c() for one that is not.
 */
package com.feelingk.iap;

import com.feelingk.iap.b.ae;
import com.feelingk.iap.b.af;
import com.feelingk.iap.b.ah;

public interface ap {

	Boolean a();

	/** The purchase is paid. */
	void b();

	void a(ae[] items);

	void a(ah info);

	void a(af result);

	void g();

	/** The purchase dialog ended without a payment. */
	void c();

	void a(int errorCode, int detailCode);

	void e();

	void d();

	void f();
}
