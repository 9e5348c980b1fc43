/*
 * Receives a String through onText, or an int through onIndex, like StringIntListener.
 */
package com.rentevo.galaxyempire.google.callback;

public interface StringIntSignal {

	public void onText(String name);

	public void onIndex(int count);
}
