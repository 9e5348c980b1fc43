/*
 * Receives an Alliance through onEvent2, or an int through the suffixed onIndex5.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.alliance.Alliance;

public interface IntAListener {

	public void onEvent2(Alliance alliance);

	public void onIndex5(int type);
}
