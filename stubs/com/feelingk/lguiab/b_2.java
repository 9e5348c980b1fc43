/*
 * Stand-in for the LG U+ in-app purchase library: the purchase listener.
 */
package com.feelingk.lguiab;

public interface b_2 {

	/** The purchase of this item is paid. */
	void a(String itemCode);

	/** The purchase of this item ended without a payment. */
	void b(String itemCode);
}
