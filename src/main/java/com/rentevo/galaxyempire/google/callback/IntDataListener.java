/*
 * Callback contract that receives a FleetMovement through onRecord, or an int through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.fleet.FleetMovement;

public interface IntDataListener {

	public void onRecord(FleetMovement mv);

	public void onIndex(int cnt);
}
