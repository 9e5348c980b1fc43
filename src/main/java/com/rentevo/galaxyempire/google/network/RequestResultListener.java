/*
 * Callback that receives the RequestResultHandler when a request ends.
 */
package com.rentevo.galaxyempire.google.network;

public interface RequestResultListener {
	public void onRequestFinished(RequestResultHandler result);
}
