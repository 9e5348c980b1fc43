/*
 * Pairs a no-argument onComplete with onIndex7, whose suffix keeps it distinct from onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntEvent2 {

	public void onComplete();

	public void onIndex7(int idx);
}
