/*
 * Callback contract with two entry points: onText takes a String, onCount an int.
 */
package com.rentevo.galaxyempire.google.callback;

public interface StringIntListener {

	public void onText(String name);

	public void onCount(int count);
}
