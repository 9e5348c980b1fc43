/*
 * Callback that receives a LocateTopBar through onBarChanged.
 */
package com.rentevo.galaxyempire.google;

public interface TopBarCallback {	
	public void onBarChanged(LocateTopBar locatebar);
}
