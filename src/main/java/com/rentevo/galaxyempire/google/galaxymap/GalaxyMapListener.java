/*
 * Callbacks through which LocateTaskController, once a scene registers via setListener, reports
 * locate progress: system selection, galaxy data loaded or refreshed with its GalaxyPosition,
 * locator drag and movement, focus and move-to-point requests, and top-bar touch changes;
 * onCoordinatesChanged alone takes no task argument.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import com.rentevo.galaxyempire.google.model.GalaxyPosition;

public interface GalaxyMapListener {
	public void onSystemSelected(LocateTaskController task);
	public void onGalaxyLoaded(LocateTaskController task, GalaxyPosition data);
	public void onLocatorMoved(LocateTaskController task);
	public void onGalaxyRefreshed(LocateTaskController task, GalaxyPosition data);
	public void onLocatorDragStart(LocateTaskController task);	
	public void onCoordinatesChanged();
	public void onLocatorDragEnd(LocateTaskController task);
	public void onLocatorReleased(LocateTaskController task);
	public void onFocusSystem(LocateTaskController task);
	public void onMoveToPoint(LocateTaskController task);
	public void onTouchEnabledChanged(LocateTaskController task);

}
