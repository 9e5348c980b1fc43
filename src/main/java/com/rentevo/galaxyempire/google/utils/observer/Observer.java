/*
 * Callback that a Notifier calls with itself, the tag and the data.
 */
package com.rentevo.galaxyempire.google.utils.observer;

public interface Observer 
{
	public void onNotification(Notifier sender, String tag, Object data);	
}
