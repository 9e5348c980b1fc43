/*
 * Callback contract with two entry points: onCode takes an int, onMessage takes a String.
 */
package com.rentevo.galaxyempire.google.callback;

public interface IntStringHandler {

	public void onCode(int code);

	public void onMessage(String msg);
}
