/*
 * Pairs a no-argument onStart4 with onProgress4, which takes an int count.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntWorker {

	public void onStart4();

	public void onProgress4(int count);
}
