package com.rentevo.galaxyempire.google.utils.notification;

import java.util.HashMap;

/**
 * Message handed to NotificationCenter observers. create always leaves extras null.
 */
public class Notification2 {
	/**
	 * A string that identifies the notification
	 */
	public String name = null;
	
	/**
	 * A payload object can be included with a notification
	 */
	public Object payload = null;
	
	public HashMap extras = null;
	
	
	/**
	 * Create a new notification with the specified name and payload.
	 */
	public static Notification2 create(String name, Object payload) {
		Notification2 notif = new Notification2();
		notif.name = name;
		notif.payload = payload;
		notif.extras = null;
		return notif;
	}
	
}
