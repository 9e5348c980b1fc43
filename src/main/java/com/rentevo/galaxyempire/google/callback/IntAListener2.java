/*
 * Same shape as ADIntListener: an Alliance through onEvent, or an int through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.alliance.Alliance;

public interface IntAListener2 {

	public void onEvent(Alliance alliance);

	public void onIndex(int type);
}
