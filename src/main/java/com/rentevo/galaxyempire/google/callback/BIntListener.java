/*
 * Callback contract that receives a GalaxySystem through onAction, or an int through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;

public interface BIntListener {

	public void onAction(GalaxySystem system);

	public void onIndex(int status);
}
