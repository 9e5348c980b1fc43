package com.rentevo.galaxyempire.google.callback;

/**
 * onStart merges with VoidIntListener's; onProgress merges with the other plain onProgress(int)
 * methods.
 */
public interface VoidIntListenerY {

	public void onStart();

	public void onProgress(int cnt);
}
