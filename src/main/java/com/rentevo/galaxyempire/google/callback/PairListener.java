/*
 * Single-method callback that receives two Quest objects at once through onPair.
 */
package com.rentevo.galaxyempire.google.callback;

import com.rentevo.galaxyempire.google.model.Quest;

public interface PairListener {

	public void onPair(Quest main, Quest subt);
}
