package com.rentevo.galaxyempire.google.callback;

/**
 * onStart matches VoidIntListenerY, but onProgress5 stays separate from its onProgress.
 */
public interface VoidIntListener {

	public void onStart();

	public void onProgress5(int cnt);
}
