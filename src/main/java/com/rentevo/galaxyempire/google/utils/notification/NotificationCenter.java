/*
 * Keeps a map from notification name to a list of subscribers, each a target, a public method
 * taking one Notification2 and an optional filter object. Posting wraps the name and payload in a
 * Notification2 and calls every matching subscriber synchronously on the posting thread. The
 * lazily created singleton can be dropped with releaseInstance, after which getInstance builds an
 * empty one.
 */
package com.rentevo.galaxyempire.google.utils.notification;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NotificationCenter {
	static NotificationCenter instance    = null;
	
	protected HashMap observers           = new HashMap();
	
	public static NotificationCenter getInstance() {
		if (instance == null) {
			synchronized(NotificationCenter.class) {
				if (instance == null) {
					instance = new NotificationCenter();
				}
			}
		}
		
		return instance;
	}
	
	public void addObserver(Object target, String selector, String notificationName, Object userData) {
		Method method = null;
		try {
			// The selector must name a public method with a single Notification2 parameter;
			// otherwise the exception is printed and nothing is registered.
			method = target.getClass().getMethod(selector, new Class[] { Notification2.class });
			registerObserver(target, method, notificationName, userData);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void registerObserver(Object target, Method method, String notificationName, Object userData) {
		Subscriber newSubscriber = new Subscriber(target, method, userData);
		
		ArrayList subscribers = (ArrayList)observers.get(notificationName);
		if (subscribers == null) {
			subscribers = new ArrayList();
			observers.put(notificationName, subscribers);
		}
		
		Subscriber subscriber = null;
		for (int i=0; i<subscribers.size(); i++) {
			subscriber = (Subscriber) subscribers.get(i);
			// A registration with the same target object, an equal method and the same userData
			// object is ignored as a duplicate.
			if ((subscriber.target == newSubscriber.target) && (subscriber.method.equals(newSubscriber.method)) && 
					(subscriber.userData == newSubscriber.userData)) {
				return;
			}
		}
		
		subscribers.add(newSubscriber);		
	}
	
	private void dispatchNotification(Notification2 notification) {
		ArrayList subscribers = (ArrayList)observers.get(notification.name);
		if (subscribers != null) {
			Subscriber subscriber;
			// Iterating a copy lets subscribers add or remove observers during dispatch without
			// disturbing this loop.
			ArrayList snapshot = new ArrayList(subscribers);
			for (int i=0; i<snapshot.size(); i++) {
				subscriber = (Subscriber) snapshot.get(i);
				// A subscriber with null userData receives every post of the name; otherwise it
				// receives only posts whose payload is that exact object, so userData P gets
				// postNotification(name, P) but not postNotification(name, Q).
				if ((notification.payload != subscriber.userData) && (subscriber.userData != null)) {
					continue;
				}
				
				subscriber.invoke(notification);
			}
		}	
	}	
	
	public void postNotification(String notification, Object userData) {
		dispatchNotification(Notification2.create(notification, userData));
	}
	
	public void removeObserver(Object target) {
		try{
			Iterator it = observers.entrySet().iterator();
			
			while(it.hasNext()){
				Map.Entry entry = (Map.Entry)it.next();
				ArrayList observerList = (ArrayList) entry.getValue();
	
				Iterator it2 = observerList.iterator();
				
				while(it2.hasNext()){
					Subscriber subscriber = (Subscriber)it2.next();
					
					if (subscriber.target == target) {
						Log.d("GE Debug", "Remove Observer: " + target);
						it2.remove();
					}
				}
					
				// Names left with no subscribers are dropped from the map.
				if(observerList.size() == 0){
					Log.d("GE Debug", "Remove Notification Tag: " + (String) entry.getKey());
					it.remove();
				}
			}
		}catch(ConcurrentModificationException e){
			e.printStackTrace();
		}
	}
	
	public void removeObserversByName(String name) {
		observers.remove(name);
	}
	
	public static void releaseInstance() {
		if (instance != null) {
			instance.observers.clear();
			instance = null;
		}
	}
}
