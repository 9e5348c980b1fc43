/*
 * A checked exception that carries a message and, in the two-argument form, the underlying cause;
 * serialVersionUID is pinned at 1.
 */
package com.ralnevan.android.lang;

/**
 * Raised when an SDK component is used before it is set up, or when a request to the platform fails.
 */
public class SDKException extends Exception {

	private static final long serialVersionUID = 1L;

	public SDKException(String message) {
		super(message);
	}

	public SDKException(String message, Throwable cause) {
		super(message, cause);
	}
}
