/*
 * Callback contract with two separate entry points: onIntValue takes an int, onLongValue a long.
 */
package com.rentevo.galaxyempire.google.callback;

public interface IntLongHandler {

	public void onIntValue(int id);

	public void onLongValue(long lv);
}
