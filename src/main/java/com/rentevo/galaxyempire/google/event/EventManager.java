/*
 * Tracks the timed events of the current planet scene and the player's game state. Each event is
 * wrapped in an EventTracker, and all trackers sit in one list. setScene and setGameState
 * subscribe to the event lists of their source and load what those lists already hold.
 * onNotification rebuilds the trackers of one kind whenever such a list changes, then posts an
 * updated notice. A timer calls tick once a second, advancing every unfinished tracker and posting
 * chat reload notices. reset detaches everything and drops the singleton.
 */
package com.rentevo.galaxyempire.google.event;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

import com.rentevo.galaxyempire.google.model.BaseResponse;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.observer.Notifier;
import com.rentevo.galaxyempire.google.utils.observer.Observer;

public class EventManager implements Observer
{
	private static EventManager instance;

	private Planet scene;
	private PlayerInfo gameState;
	/**
	 * Counters advanced by tick; they wrap to zero on reaching 5 and 10 respectively.
	 */
	private int chatTick = 0;
	private int planetChatTick = 0;
	/**
	 * Vector makes single add and remove calls synchronized, but the loops in tick and
	 * onNotification iterate without a lock while running on different threads.
	 */
	private Vector events = new Vector();

	private Timer timer;

	/**
	 * Starts a non-daemon timer whose first run is immediate, then every 1000 ms. getInstance
	 * passes nulls while both fields are still null, so setScene and setGameState return at their
	 * identity checks and nothing is observed yet.
	 */
	private EventManager(Planet aScene, PlayerInfo aGameState)
	{
		setScene(aScene);
		setGameState(aGameState);

		this.timer = new Timer("EventTimer");
		this.timer.schedule(new EventTimerTask(this), 0, 1000);
	}

	public static EventManager getInstance()
	{
		if (instance == null)
		{
			synchronized (EventManager.class)
			{
				if (instance == null)
				{
					instance = new EventManager(null, null);
				}
			}
		}
		return instance;
	}

	/**
	 * Cancels and nulls the timer; the null is what lets startTimer create a replacement.
	 */
	public void stopTimer()
	{
		if (this.timer != null)
		{
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
		}
	}

	/**
	 * Acts only after stopTimer. The replacement uses a daemon thread, unlike the constructor's
	 * timer, so it will not keep the process alive.
	 */
	public void startTimer()
	{
		if (this.timer == null)
		{
			this.timer = new Timer("EventTimer", true);
			this.timer.schedule(new DaemonEventTimerTask(this), 0, 1000);
		}
	}

	/**
	 * Passing the current scene again does nothing. Otherwise it detaches from the old scene and
	 * drops every SceneEvent tracker, meaning building and fleet-building events. It then
	 * subscribes to both list keys on the new scene and tracks what those lists already hold.
	 * Events present before the first change notice are therefore not missed.
	 */
	public void setScene(Planet aScene)
	{
		if (this.scene == aScene)
		{
			return;
		}

		if (this.scene != null)
		{
			this.scene.removeObserver(this);
		}

		this.scene = aScene;

		for (Iterator itr = events.iterator(); itr.hasNext();)
		{
			EventTracker e = ((EventTracker) itr.next());
			if (e.getEvent() instanceof SceneEvent)
			{
				itr.remove();
			}
		}

		this.scene.addObserver(this, "buildingEvents");
		this.scene.addObserver(this, "fleetBuildingEvents");

		HashSet set = getBuildingEventFields();

		// Track the events already held in the observed fields of the new scene
		for (Iterator itr = set.iterator(); itr.hasNext();)
		{
			String fieldName = (String) itr.next();

			try
			{
				// getDeclaredField sees only fields declared on the scene's exact runtime class,
				// not inherited ones. A missing field, a null list or a wrong element type throws,
				// and the catch prints it and moves to the next name.
				Field f = this.scene.getClass().getDeclaredField(fieldName);

				if (f != null)
				{
					f.setAccessible(true);

					ArrayList list = (ArrayList) f.get(this.scene);

					for (int i = 0; i < list.size(); i++)
					{
						SceneEvent event = (SceneEvent) list.get(i);
						EventTracker eventTracker = createEntry(event);
						this.events.add(eventTracker);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same steps as setScene, but for the player's state. It drops QueuedEvent trackers (research
	 * and fleet missions) and reloads them from researchUpgradingEvents and fleetHangingEvents.
	 */
	public void setGameState(PlayerInfo aGameState)
	{
		if (this.gameState == aGameState)
		{
			return;
		}

		if (this.gameState != null)
		{
			this.gameState.removeObserver(this);
		}

		this.gameState = aGameState;

		for (Iterator itr = this.events.iterator(); itr.hasNext();)
		{
			EventTracker e = ((EventTracker) itr.next());
			if (e.getEvent() instanceof QueuedEvent)
			{
				itr.remove();
			}
		}

		this.gameState.addObserver(this, "researchUpgradingEvents");
		this.gameState.addObserver(this, "fleetHangingEvents");

		HashSet set = getResearchEventFields();

		// Track the events already held in the observed fields of the new game state
		for (Iterator itr = set.iterator(); itr.hasNext();)
		{
			String fieldName = (String) itr.next();

			try
			{
				Field f = this.gameState.getClass().getDeclaredField(fieldName);

				if (f != null)
				{
					f.setAccessible(true);

					ArrayList list = (ArrayList) f.get(this.gameState);

					for (int i = 0; i < list.size(); i++)
					{
						QueuedEvent event = (QueuedEvent) list.get(i);
						EventTracker eventTracker = createEntry(event);
						this.events.add(eventTracker);
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private HashSet getBuildingEventFields()
	{
		HashSet set = new HashSet();

		set.add("buildingEvents");
		set.add("fleetBuildingEvents");

		return set;
	}

	private HashSet getResearchEventFields()
	{
		HashSet set = new HashSet();

		set.add("researchUpgradingEvents");
		set.add("fleetHangingEvents");

		return set;
	}

	/**
	 * The tracker is ticked once right away, so it is advanced without waiting up to a second for
	 * the next timer run.
	 */
	private EventTracker createEntry(TimedEvent anEvent)
	{
		EventTracker eventTracker = new EventTracker();
		eventTracker.setEvent(anEvent);
		BaseResponse owner = this.resolveEventSource(anEvent);
		eventTracker.setOwner(owner);
		eventTracker.tick();

		return eventTracker;
	}

	/**
	 * Building events are matched by id on the scene, research events by type on the game state,
	 * and fleet-building events by ship type on the scene. Fleet missions and any other event get
	 * a null owner.
	 */
	private BaseResponse resolveEventSource(TimedEvent anEvent)
	{
		BaseResponse owner = null;

		if (anEvent instanceof BuildingEvent)
		{
			owner = GameHelper.findBuildingById(((BuildingEvent) anEvent).getBuildingId(), this.scene);
		}
		else if (anEvent instanceof ResearchEvent)
		{
			owner = GameHelper.findResearchByType(((ResearchEvent) anEvent).getResearchType(), this.gameState);
		}
		else if (anEvent instanceof FleetBuildingEvent)
		{
			owner = GameHelper.findShipByType(((FleetBuildingEvent) anEvent).getFleetType(), this.scene);
		}
		else if (anEvent instanceof FleetMissionEvent)
		{
			// fleet mission events have no owner entry
		}
		return owner;
	}

	/**
	 * Runs on the timer thread. With the 1000 ms period, the fifth call brings chatTick to 5,
	 * resets it and posts, so chat reloads go out every 5 s and planet chat every 10 s.
	 */
	final void tick()
	{
		if (++chatTick == 5)
		{
			chatTick = 0;
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_NEW_CHAT", null);
		}
		if (++planetChatTick == 10)
		{
			planetChatTick = 0;
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_NEW_CHAT_PLANET", null);
		}

		try
		{
			// Finished trackers stay in the list and are only skipped. If another thread changes
			// the list mid-loop, the exception ends this pass, and trackers not yet reached wait
			// for the next second.
			for (Iterator itr = this.events.iterator(); itr.hasNext();)
			{
				EventTracker eventTracker = (EventTracker) itr.next();

				if (eventTracker.isFinished())
				{
					continue;
				}
				eventTracker.tick();
			}
		}
		catch (ConcurrentModificationException cme)
		{
			cme.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The key picks the observer's current list and an event class. Every tracker whose event has
	 * exactly that class is removed. New trackers are then built from the list, and the matching
	 * updated notice is posted. Null or unknown keys return with nothing changed.
	 */
	@Override
	public void onNotification(Notifier observer, String key, Object param)
	{
		if (key == null)
		{
			return;
		}

		ArrayList list = new ArrayList();
		Class c = null;

		if (key.equals("buildingEvents"))
		{
			list = ((Planet) observer).getBuildingEvents();
			c = BuildingEvent.class;
		}
		else if (key.equals("fleetBuildingEvents"))
		{
			list = ((Planet) observer).getFleetBuildingEvents();
			c = FleetBuildingEvent.class;
		}
		else if (key.equals("fleetHangingEvents"))
		{
			list = ((PlayerInfo) observer).getFleetHangingEvents();
			c = FleetMissionEvent.class;
		}
		else if (key.equals("researchUpgradingEvents"))
		{
			list = ((PlayerInfo) observer).getResearchUpgradingEvents();
			c = ResearchEvent.class;
		}
		else
		{
			return;
		}

		try
		{
			for (Iterator itr = this.events.iterator(); itr.hasNext();)
			{
				EventTracker e = ((EventTracker) itr.next());
				// Exact class comparison, so an event whose class is a subclass of c is left in
				// place.
				if (e.getEvent().getClass().equals(c))
				{
					itr.remove();
				}
			}
		}
		catch (ConcurrentModificationException cme)
		{
			cme.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// A null list leaves that kind with no trackers, but the update notice below is still
		// posted.
		if (list != null)
		{
			for (Iterator itr = list.iterator(); itr.hasNext();)
			{
				TimedEvent event = (TimedEvent) itr.next();
				EventTracker eventTracker = createEntry(event);
				this.events.add(eventTracker);
			}
		}

		if (key.equals("buildingEvents"))
		{
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_BUILDING_EVENTS_UPDATED", null);
		}
		else if (key.equals("fleetBuildingEvents"))
		{
			NotificationCenter.getInstance()
					.postNotification("K_NOTIFICATION_FLEET_BUILDING_EVENTS_UPDATED", null);
		}
		else if (key.equals("fleetHangingEvents"))
		{
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_FLEET_HANGING_EVENTS_UPDATED",
					null);
		}
		else if (key.equals("researchUpgradingEvents"))
		{
			NotificationCenter.getInstance().postNotification("K_NOTIFICATION_RESEARCH_UPGRADING_EVENTS_UPDATED",
					null);
		}
	}

	public Vector getEvents()
	{
		return this.events;
	}

	/**
	 * Stops the timer, detaches from both sources, empties the tracker list and drops the
	 * singleton. The next getInstance then builds a new manager with a fresh non-daemon timer.
	 */
	public static void reset()
	{
		if (instance != null)
		{
			instance.stopTimer();

			if (instance.scene != null)
			{
				instance.scene.removeObserver(instance);
			}
			if (instance.gameState != null)
			{
				instance.gameState.removeObserver(instance);
			}

			instance.events.clear();
			instance.events = null;

			instance.gameState = null;
			instance.scene = null;

			instance = null;
		}
	}
}
