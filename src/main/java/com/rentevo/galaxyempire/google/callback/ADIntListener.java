/*
 * Callback contract that receives an Alliance object, or separately an int through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.alliance.Alliance;

public interface ADIntListener {

	public void onEvent(Alliance instance);

	public void onIndex(int type);
}
