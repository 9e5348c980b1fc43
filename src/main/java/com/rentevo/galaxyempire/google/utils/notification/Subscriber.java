/*
 * Holds one NotificationCenter registration and makes the reflective call with the notification as
 * the single argument.
 */
package com.rentevo.galaxyempire.google.utils.notification;

import java.lang.reflect.Method;

public class Subscriber { 
	public Object target  = null;
	public Method method  = null;
	public Object userData = null;
	
	public Subscriber(Object target, Method method, Object userData) {
		this.target = target;
		this.method = method;
		this.userData = userData;
	}
	
	public void invoke(Notification2 notification) {
		try {
			method.invoke(target, new Object[] { notification });
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
}
