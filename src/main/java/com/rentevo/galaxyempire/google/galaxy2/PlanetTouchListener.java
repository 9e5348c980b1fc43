/*
 * Callbacks for touch start, movement with its point, and cancellation.
 */
package com.rentevo.galaxyempire.google.galaxy2;

import org.cocos2d.types.CGPoint;

public interface PlanetTouchListener {
	void onTouchBegan(CGPoint point);
	void onTouchMoved(CGPoint point);
	void onTouchCancelled();
}
