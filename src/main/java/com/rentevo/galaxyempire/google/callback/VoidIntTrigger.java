/*
 * Same signatures as VoidIntSignal: a no-argument onStart2 and an int onProgress.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntTrigger {

	public void onStart2();

	public void onProgress(int count);
}
