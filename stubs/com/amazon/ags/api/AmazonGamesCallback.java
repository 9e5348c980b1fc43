/*
 * Stand-in for the Amazon GameCircle library: told whether the games service is ready.
 */
package com.amazon.ags.api;

public interface AmazonGamesCallback {

	void onServiceReady();

	void onServiceNotReady(AmazonGamesStatus status);
}
