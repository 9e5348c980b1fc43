/*
 * Same signatures as VoidBIntListener: a no-argument onComplete and an int onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntEvent {

	public void onComplete();

	public void onIndex(int freePlanetCount);
}
