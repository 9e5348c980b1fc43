/*
 * Callback contract with a no-argument onStart2 and an int-carrying onIndex method.
 */
package com.rentevo.galaxyempire.google.callback;

public interface IntVoidListener {

	public void onStart2();

	public void onIndex(int progress);
}
