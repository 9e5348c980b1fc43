/*
 * Like IntLongHandler, but the suffixed names keep its methods distinct in implementers.
 */
package com.rentevo.galaxyempire.google.callback;

public interface IntLongListener {

	public void onIntValue2(int id);

	public void onLongValue2(long lv);
}
