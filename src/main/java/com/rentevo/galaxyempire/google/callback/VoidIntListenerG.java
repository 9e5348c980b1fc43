/*
 * Pairs a no-argument onComplete with onIndex9, whose suffix keeps it distinct from onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntListenerG {

	public void onComplete();

	public void onIndex9(int result);
}
