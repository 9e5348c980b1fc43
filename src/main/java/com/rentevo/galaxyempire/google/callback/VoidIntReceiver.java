/*
 * Pairs a no-argument onReceive with onIndex12, which takes an int count.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntReceiver {

	void onReceive();

	void onIndex12(int cnt);
}
