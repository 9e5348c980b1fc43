/*
 * Same signatures as IntLongHandler: onIntValue takes an int, onLongValue a long.
 */
package com.rentevo.galaxyempire.google.callback;

public interface LongValueListener {

	public void onIntValue(int id);

	public void onLongValue(long lv);
}
