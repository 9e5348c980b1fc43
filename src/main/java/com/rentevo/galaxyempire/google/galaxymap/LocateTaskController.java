/*
 * Tracks which galaxy, system and planet the galaxy map is aimed at, sends fetch requests through
 * the shared request manager, and turns the asynchronous replies into listener events. Each
 * request method records a request kind in locateAction, and the reply callbacks later switch on
 * that kind to pick the event. The ready flag blocks new locate and galaxy-update requests while
 * one is pending; replies, timer ticks or setReady set it back. Before a target changes, the
 * previous ids are saved so that failure replies can roll them back.
 */
package com.rentevo.galaxyempire.google.galaxymap;

import com.rentevo.galaxyempire.google.device.GalaxyRequest;
import com.rentevo.galaxyempire.google.device.SceneKind;
import com.rentevo.galaxyempire.google.model.GalaxyPosition;
import com.rentevo.galaxyempire.google.galaxy.GalaxySystem;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.BIntListener;
import com.rentevo.galaxyempire.google.callback.HeaderListener;

import java.util.Timer;

import org.cocos2d.types.CGPoint;

public class LocateTaskController implements HeaderListener, BIntListener {
	private static LocateTaskController instance = null;
	private GalaxySystem galaxyLocation;
	private Planet systemLocation;
	/**
	 * Each saved field holds the id from before the latest setTarget or backupTarget, for
	 * restoreTarget to put back.
	 */
	private int savedGalaxyId, galaxyId = 0;
	private int savedSystemId, systemId = 0;
	private int savedPlanetId, planetId = 0;
	private Timer timer;
	private int pollCount;
	/**
	 * False while a request is in flight; locateTo and updateGalaxy do nothing until it is true
	 * again.
	 */
	private boolean ready = true;
	private boolean active = true;
	private GalaxyRequest locateAction = GalaxyRequest.KLOCATE_NONE;
	private SceneKind sceneType = SceneKind.KNONE_SCENE;
	private GalaxyMapListener listener;

	public static LocateTaskController getInstance() {
		if (instance == null) {
			synchronized (LocateTaskController.class) {
				if (instance == null) {
					instance = new LocateTaskController();
				}
			}
		}
		return instance;
	}

	/**
	 * Resets the tick count on every call but creates only one timer, a daemon whose first tick
	 * runs at once and then every 3000 ms.
	 */
	private void startTimer() {
		pollCount = 0;
		if (timer == null) {
			timer = new Timer("LocateTaskControllerTimer", true);
			timer.schedule(new LocateTask(this), 0, 3000L);
		}
	}

	// Re-enables input when a pending request has not answered after several ticks.
	final void onPollTick() {
		pollCount++;
		// With the first tick at 0 ms, the count passes 2 on the third tick, about 6 seconds in;
		// it then resets, so this repeats every three ticks until stopTimer.
		if (pollCount > 2) {
			ready = true;
			pollCount = 0;
			if (listener != null) {
				listener.onTouchEnabledChanged(this);
			}
		}
	}

	private void stopTimer() {
		if (timer != null) {
			// A cancelled Timer cannot be scheduled again, so clearing the field lets the next
			// startTimer build a fresh one.
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public void refreshSystem(long packetSequenceNumber) {
		startTimer();
		locateAction = GalaxyRequest.kSYSTEMSIDE_UPDATESYSTEM;
		// Passing the current ids makes the saved copy equal to them, so a failure reply restores
		// the same target.
		setTarget(galaxyId, systemId, planetId);
		RequestManager.getInstance().sendFetchSystem(packetSequenceNumber, this);
	}

	/**
	 * Backs up before overwriting, so restoreTarget undoes only the most recent change.
	 */
	private void setTarget(final int galaxy, final int system, final int planet) {
		backupTarget();
		galaxyId = galaxy;
		systemId = system;
		planetId = planet;
	}

	private void backupTarget() {
		savedGalaxyId = galaxyId;
		savedSystemId = systemId;
		savedPlanetId = planetId;
	}

	private void restoreTarget() {
		galaxyId = savedGalaxyId;
		systemId = savedSystemId;
		planetId = savedPlanetId;
	}

	public void locateTo(int inGalaxy, int inSystem, int planetId) {
		// ready is cleared before the scene check, so an unhandled scene type or a branch that
		// only notifies the listener leaves ready false until a later callback or setReady.
		if (ready) {
			ready = false;
			switch (this.sceneType) {
			case KSYSTEM_SCENE:
				// For example, (3, 12, -1) in the system scene takes the GOTOSYSTEM branch and
				// fetches system 12 of galaxy 3.
				if (planetId == -1) {
					if (inSystem == -1) {
						locateAction = GalaxyRequest.kSYSTEMSIDE_GOTOGALAXY;
						setTarget(inGalaxy, inSystem, planetId);
						if (listener != null) {
							listener.onGalaxyLoaded(this, null);
						}
					} else {
						locateAction = GalaxyRequest.kSYSTEMSIDE_GOTOSYSTEM;
						setTarget(inGalaxy, inSystem, planetId);
						startTimer();
						RequestManager.getInstance().sendFetchSystemAt(inGalaxy, inSystem, this);
					}
				} else {
					locateAction = GalaxyRequest.kSYSTEMSIDE_GOTOPLANET;
					setTarget(inGalaxy, inSystem, planetId);
					startTimer();
					RequestManager.getInstance().sendFetchSystemAt(inGalaxy, inSystem, this);
				}
				break;
			case KGALAXY_SCENE:
				if (planetId == -1) {
					if (inSystem == -1) {
						// Compared with the current galaxy before setTarget overwrites it; asking
						// for the galaxy already shown just re-enables input.
						if (inGalaxy != this.galaxyId) {
							locateAction = GalaxyRequest.kGALAXYSIDE_GOTOGALAXY;
							setTarget(inGalaxy, inSystem, planetId);
							if (listener != null) {
								listener.onGalaxyLoaded(this, null);
							}
						} else {
							ready = true;
							if (listener != null) {
								listener.onTouchEnabledChanged(this);
							}
						}
					} else {
						if (inGalaxy != this.galaxyId) {
							locateAction = GalaxyRequest.kGALAXYSIDE_GOTOSYSTEM_OUTGALAXY;
							setTarget(inGalaxy, inSystem, planetId);
							if (listener != null) {
								listener.onGalaxyLoaded(this, null);
							}
						} else {
							locateAction = GalaxyRequest.kGALAXYSIDE_GOTOSYSTEM_INGALAXY;
							setTarget(inGalaxy, inSystem, planetId);
							if (listener != null) {
								listener.onFocusSystem(this);
							}
						}
					}
				} else {
					locateAction = GalaxyRequest.kGALAXYSIDE_GOTOPLANET;
					setTarget(inGalaxy, inSystem, planetId);
					startTimer();
					RequestManager.getInstance().sendFetchSystemAt(inGalaxy, inSystem, this);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Ignores ready and keeps the target ids, though onAction then overwrites galaxy and system
	 * from the reply.
	 */
	public void updateSystemAgain(int inGalaxy, int inSystem) {
		startTimer();
		locateAction = GalaxyRequest.kGALAXYSIDE_UPDATESYSTEMONCEAGAIN;
		RequestManager.getInstance().sendFetchSystemAt(inGalaxy, inSystem, this);
	}

	@Override
	public void onAction(GalaxySystem system) {
		ready = true;
		stopTimer();
		// A null system counts as failure: the target rolls back to the saved ids and the listener
		// is reset.
		if (system == null) {
			restoreTarget();
			notifyReset();
			if (listener != null) {
				listener.onLocatorDragEnd(this);
			}
		} else {
			// Only galaxy and system come from the reply; planetId keeps the value set by the
			// request.
			galaxyId = system.getGalaxyPosition();
			systemId = system.getSystemPosition();
			galaxyLocation = system;
			if (listener != null) {
				// Kinds not listed get no event, and this path never calls onTouchEnabledChanged.
				switch (locateAction) {
				case kGALAXYSIDE_UPDATESYSTEMONCEAGAIN:
					listener.onMoveToPoint(this);
					break;
				case kGALAXYSIDE_GOTOPLANET:
					listener.onSystemSelected(this);
					break;
				case kSYSTEMSIDE_GOTOSYSTEM:
					listener.onLocatorDragStart(this);
					break;
				case kSYSTEMSIDE_UPDATESYSTEM:
					listener.onLocatorMoved(this);
					break;
				case kSYSTEMSIDE_GOTOPLANET:
					listener.onSystemSelected(this);
					break;
				default:
					break;
				}
			}
		}
	}

	private void notifyReset() {
		if (listener != null) {
			listener.onCoordinatesChanged();
		}
	}

	@Override
	public void onIndex(int packetIndex) {
		ready = true;
		stopTimer();
		restoreTarget();
		notifyReset();
		if (listener != null) {
			switch (locateAction) {
			case kSYSTEMSIDE_GOTOGALAXY:
			case kSYSTEMSIDE_GOTOSYSTEM:
			case kSYSTEMSIDE_GOTOPLANET:
				listener.onLocatorReleased(this);
				break;
			default:
				listener.onLocatorDragEnd(this);
				break;
			}
			listener.onTouchEnabledChanged(this);
		}
	}

	public void updateGalaxy(CGPoint point) {
		if (ready) {
			// Skipped while a planet jump is the recorded action; no timer starts, so only a reply
			// re-enables input.
			if (locateAction != GalaxyRequest.kGALAXYSIDE_GOTOPLANET) {
				ready = false;
				locateAction = GalaxyRequest.kGALAXYSIDE_UPDATEGALAXY;
				backupTarget();
				RequestManager.getInstance().sendFetchGalaxyMap(galaxyId, point, this);
			}
		}
	}

	/**
	 * Unlike updateGalaxy, this neither checks nor clears ready.
	 */
	public void gotoGalaxy(CGPoint point) {
		startTimer();
		locateAction = GalaxyRequest.kGALAXYSIDE_GOTOGALAXY;
		backupTarget();
		RequestManager.getInstance().sendFetchGalaxyMap(galaxyId, point, this);
	}

	@Override
	public void setHeader(GalaxyPosition position) {
		ready = true;
		stopTimer();
		// A null position sends no load event and keeps planetId, but input is still re-enabled
		// below.
		if (position != null) {
			if (listener != null) {
				planetId = 0;
				switch (locateAction) {
				case kGALAXYSIDE_GOTOGALAXY:
					listener.onGalaxyLoaded(this, position);
					break;
				case kGALAXYSIDE_UPDATEGALAXY:
					listener.onGalaxyRefreshed(this, position);
					break;
				default:
					break;
				}
			}
		}
		if (listener != null) {
			listener.onTouchEnabledChanged(this);
		}
	}

	@Override
	public void setIndex(int status) {
		// Only status 998 rolls the target back; any status re-enables input.
		if (status == 998) {
			restoreTarget();
			notifyReset();
		}
		ready = true;
		stopTimer();
		if (listener != null) {
			listener.onTouchEnabledChanged(this);
		}
	}

	public GalaxySystem getGalaxyLocation() {
		return galaxyLocation;
	}

	public void setGalaxyLocation(GalaxySystem galaxyHeader) {
		this.galaxyLocation = galaxyHeader;
	}

	public Planet getSystemLocation() {
		return systemLocation;
	}

	public void setSystemLocation(Planet systemLocation) {
		this.systemLocation = systemLocation;
	}

	public int getGalaxyId() {
		return galaxyId;
	}

	public void setGalaxyId(int galaxy) {
		this.galaxyId = galaxy;
	}

	public int getSystemId() {
		return systemId;
	}

	public void setSystemId(int currentSystem) {
		this.systemId = currentSystem;
	}

	public int getPlanetId() {
		return planetId;
	}

	public void setPlanetId(int planet) {
		this.planetId = planet;
	}

	public void setReady(boolean r) {
		this.ready = r;
	}

	public GalaxyRequest getLocateAction() {
		return locateAction;
	}

	public void setLocateAction(GalaxyRequest locateAction) {
		this.locateAction = locateAction;
	}

	public void setListener(GalaxyMapListener l) {
		this.listener = l;
	}

	public SceneKind getSceneType() {
		return sceneType;
	}

	public void setSceneType(SceneKind scene) {
		this.sceneType = scene;
	}
}
