/*
 * Pairs a no-argument onStart3 with onProgress3, which takes an int count.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntConsumer {

	public void onStart3();

	public void onProgress3(int count);
}
