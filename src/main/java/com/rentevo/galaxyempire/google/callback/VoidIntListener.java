package com.rentevo.galaxyempire.google.callback;

/**
 * onProgress5 stays separate from VoidIntListenerY's onProgress.
 */
public interface VoidIntListener {

	public void onServerListLoaded();

	public void onProgress5(int cnt);
}
