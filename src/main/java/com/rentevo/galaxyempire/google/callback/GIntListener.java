/*
 * Receives a PlayerInfo through onState, or an int through the suffixed onIndex6.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.PlayerInfo;

public interface GIntListener {

	public void onState(PlayerInfo state);

	public void onIndex6(int index);
}
