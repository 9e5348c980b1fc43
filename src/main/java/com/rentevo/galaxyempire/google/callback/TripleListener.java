/*
 * Receives an int, a String and a long through onTriple, plus onFinish.
 */
package com.rentevo.galaxyempire.google.callback;

public interface TripleListener {

	public void onTriple(int source, String label, long mark);

	public void onFinish();
}
