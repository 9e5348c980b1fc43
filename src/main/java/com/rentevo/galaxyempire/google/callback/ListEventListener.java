/*
 * Receives an int category paired with an ArrayList, plus a no-argument onEnd signal.
 */
package com.rentevo.galaxyempire.google.callback;

import java.util.ArrayList;

public interface ListEventListener {

	public void onList(int category, ArrayList data);

	public void onEnd();
}
