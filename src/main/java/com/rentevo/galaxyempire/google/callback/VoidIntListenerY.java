package com.rentevo.galaxyempire.google.callback;

/**
 * onProgress merges with the other plain onProgress(int) methods.
 */
public interface VoidIntListenerY {

	public void onRequestFinished();

	public void onProgress(int cnt);
}
