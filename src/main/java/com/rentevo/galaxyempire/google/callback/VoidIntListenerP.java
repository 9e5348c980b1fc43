/*
 * Pairs a no-argument onStart2 with onProgress2, which takes an int count.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntListenerP {

	public void onStart2();

	public void onProgress2(int cnt);
}
