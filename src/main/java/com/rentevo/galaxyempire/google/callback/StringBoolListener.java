/*
 * Receives a String plus two booleans through onResult, and a no-argument onComplete.
 */
package com.rentevo.galaxyempire.google.callback;

public interface StringBoolListener {

	public void onResult(String msg, boolean mode, boolean put);

	public void onComplete();
}
