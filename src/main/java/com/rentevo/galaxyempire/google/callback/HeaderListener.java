/*
 * Callback contract that receives a GalaxyPosition through setHeader, or an int through setIndex.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.GalaxyPosition;

public interface HeaderListener {

	void setHeader(GalaxyPosition header);

	void setIndex(int idx);
}
