/*
 * Callback contract with a no-argument onComplete and an int-carrying onIndex method.
 */
package com.rentevo.galaxyempire.google.callback;

public interface VoidIntHandler {

	public void onComplete();

	public void onIndex(int idx);
}
