/*
 * Receives a boolean plus two strings through onResult, or an int through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

public interface IntBoolStringListener {

	public void onResult(boolean result, String data, String data2);

	public void onIndex(int cnt);
}
