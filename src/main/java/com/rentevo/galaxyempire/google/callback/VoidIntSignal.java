/*
 * Same signatures as VoidIntListenerK: a no-argument onStart2 and an int onProgress.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntSignal {

	public void onStart2();

	public void onProgress(int count);
}
