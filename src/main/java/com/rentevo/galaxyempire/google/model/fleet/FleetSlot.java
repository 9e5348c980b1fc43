/*
 * Collects the settings for one fleet dispatch: target coordinates, units, the computed movement,
 * start planet, metal, crystal and deuterium amounts, mission and a speed percentage. Both
 * constructors start speed at 100 and the amounts at 0. The planet constructor points the target
 * at that planet's own coordinates. Every field can then be changed through its setter before the
 * slot is used.
 */
package com.rentevo.galaxyempire.google.model.fleet;

import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.planet.Planet;

import java.util.ArrayList;

public class FleetSlot implements Cloneable {

	private int targetGalaxy;
	private int targetSystem;
	private int targetPosition;
	private ArrayList units;
	private FleetMovement movement;
	private Planet startPlanet;
	private long metal;
	private long crystal;
	private long deuterium;
	private FleetMission mission;
	/**
	 * setSpeedPercent stores any value as given; the constructors start it at 100.
	 */
	private int speedPercent;

	public int getTargetGalaxy() {
		return targetGalaxy;
	}

	public FleetMission getMission() {
		return mission;
	}

	public void setMission(FleetMission mission) {
		this.mission = mission;
	}

	public void setTargetGalaxy(int targetGalaxy) {
		this.targetGalaxy = targetGalaxy;
	}

	public int getTargetSystem() {
		return targetSystem;
	}

	public void setTargetSystem(int targetSystem) {
		this.targetSystem = targetSystem;
	}

	public int getTargetPosition() {
		return targetPosition;
	}

	public void setTargetPosition(int targetPosition) {
		this.targetPosition = targetPosition;
	}

	public ArrayList getUnits() {
		return units;
	}

	public void setUnits(ArrayList units) {
		this.units = units;
	}

	public FleetMovement getMovement() {
		return movement;
	}

	public void setMovement(FleetMovement movement) {
		this.movement = movement;
	}

	public Planet getStartPlanet() {
		return startPlanet;
	}

	public void setStartPlanet(Planet startPlanet) {
		this.startPlanet = startPlanet;
	}

	public long getMetal() {
		return metal;
	}

	public void setMetal(long metal) {
		this.metal = metal;
	}

	public long getCrystal() {
		return crystal;
	}

	public void setCrystal(long crystal) {
		this.crystal = crystal;
	}

	public long getDeuterium() {
		return deuterium;
	}

	public void setDeuterium(long deuterium) {
		this.deuterium = deuterium;
	}

	public int getSpeedPercent() {
		return speedPercent;
	}

	public void setSpeedPercent(int speedPercent) {
		this.speedPercent = speedPercent;
	}

	/**
	 * A shallow copy. The clone shares the units list, movement, startPlanet and mission with the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * The planet must be non-null. Units, movement and startPlanet stay null until they are set.
	 */
	public FleetSlot(Planet planet, FleetMission mission) {
		// These zeroes are replaced a few lines below by the planet's coordinates. A planet at
		// galaxy 2, system 45, position 8 therefore gives a target of 2, 45 and 8.
		targetGalaxy = 0;
		targetSystem = 0;
		targetPosition = 0;
		speedPercent = 100;
		metal = 0;
		crystal = 0;
		deuterium = 0;
		// A null planet throws a NullPointerException here, after the defaults are set but before
		// the mission is stored.
		targetGalaxy = planet.getGalaxyPosition();
		targetSystem = planet.getSystemPosition();
		targetPosition = planet.getPlanetPosition();
		// The mission is stored as given and may be null.
		this.mission = mission;
	}

	/**
	 * Speed starts at 100 percent, and the target and the cargo amounts start at 0.
	 * Units stay null until setUnits is called.
	 */
	public FleetSlot() {
		targetGalaxy = 0;
		targetSystem = 0;
		targetPosition = 0;
		speedPercent = 100;
		metal = 0;
		crystal = 0;
		deuterium = 0;
	}
}
