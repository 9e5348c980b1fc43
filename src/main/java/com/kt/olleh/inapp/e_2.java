package com.kt.olleh.inapp;

/**
 * The result callback a store screen registers with KTInAppActivity.a(e_2).
 */
public interface e_2 {

	/**
	 * A paid purchase; the payload is the gateway's transaction id.
	 */
	void handle(Object payload);

	/**
	 * The end of a purchase: its error code (empty when there is none) and message.
	 */
	void onResult(String code, String message);
}
