/*
 * Callback contract that receives a Planet through onItem, or an int through onIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.planet.Planet;

public interface BIntListener2 {

	public void onItem(Planet info);

	public void onIndex(int planetIdx);
}
