/*
 * Tag-filtered observer list whose notifications are gated by an enabled flag; subclasses call
 * enable to permit one delivery pass. Each observer keeps a set of tags that grows across repeated
 * addObserver calls.
 */
package com.rentevo.galaxyempire.google.utils.observer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class Notifier 
{
	private boolean    enabled = false;
	private Vector     observers;
	private HashMap    tagsByObserver;
	
	public Notifier() {
		this.observers     = new Vector();
		this.tagsByObserver = new HashMap();
	}

	public synchronized void addObserver(Observer o, String tag) {
		if( o == null || tag == null ) {
			throw new NullPointerException();
		}
		
    	if( !observers.contains(o) ) {
    		this.observers.addElement(o);
    		this.tagsByObserver.put(o, new HashSet());
    	}
    	
    	Set tags = (Set)tagsByObserver.get(o);
    	tags.add(tag);
    }
	
	public synchronized void removeObserver(Observer o) {
		observers.removeElement(o);
		tagsByObserver.remove(o);
	}
	
	public void notifyObservers(String tag, Object data) {
		Object[] objects = null;
		// Snapshot and disable happen under one lock, so each enable allows exactly one pass, and
		// later calls return early until enable is called again.
		synchronized(this) {
			if( !enabled ) {
				return;
			}
			
			objects = observers.toArray();
			disable();
		}
		
    	for(int i = 0; i < objects.length; i++) {
    		Observer observer = (Observer)objects[i];
    		Set tags;
    		// Callbacks run without holding the lock; an observer removed in the meantime has no
    		// tag set and is skipped.
    		synchronized(this) {
    			Set current = (Set)tagsByObserver.get(observer);
    			tags = (current == null) ? null : new HashSet(current);
    		}
    		if( tags == null ) {
    			continue;
    		}
    		
    		// A null tag reaches only observers with empty tag sets; a named tag reaches those
    		// with empty sets or with that tag.
    		if( tag == null ) {
    			if( tags.size() == 0 ) {
    				observer.onNotification(this, tag, data);
    			}
    		} else {
    			if( tags.size() == 0 || tags.contains(tag) ) {
    				observer.onNotification(this, tag, data);
    			}
    		}
    	}
	}
	
	protected synchronized void enable() {
		this.enabled = true;
	}
	
	protected synchronized void disable() {
		this.enabled = false;
	}
	
	public synchronized boolean isEnabled() {
		return enabled;
	}
}
