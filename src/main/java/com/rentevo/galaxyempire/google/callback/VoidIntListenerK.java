/*
 * Pairs a no-argument onStart2 with onProgress, which takes an int count.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntListenerK {

	public void onStart2();

	public void onProgress(int cnt);
}
