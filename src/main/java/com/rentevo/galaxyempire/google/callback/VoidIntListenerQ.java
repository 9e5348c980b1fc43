/*
 * Pairs a no-argument onComplete with onIndex3, whose suffix keeps it distinct from onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntListenerQ {

	public void onComplete();

	public void onIndex3(int cnt);
}
