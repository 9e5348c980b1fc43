/*
 * Stand-in for the Amazon GameCircle library: told when a request has its answer.
 */
package com.amazon.ags.api;

public interface AGResponseCallback {

	void onComplete(RequestResponse response);
}
