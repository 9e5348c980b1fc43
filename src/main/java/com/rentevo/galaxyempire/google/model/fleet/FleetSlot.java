package com.rentevo.galaxyempire.google.model.fleet;

import com.rentevo.galaxyempire.google.device.FleetMission;
import com.rentevo.galaxyempire.google.planet.Planet;

import java.util.ArrayList;

/**
 * State of one fleet slot.
 */
public class FleetSlot implements Cloneable {

	private int attack;
	private int upTime;
	private int deuterium;
	private ArrayList units;
	private FleetMovement movement;
	private Planet combatStats;
	private long startedAt;
	private long endsAt;
	private long elapsed;
	private FleetMission mission;
	private int hpPercent;

	public int getAttack() {
		return attack;
	}

	public FleetMission getMission() {
		return mission;
	}

	public void setMission(FleetMission mission) {
		this.mission = mission;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getUpTime() {
		return upTime;
	}

	public void setUpTime(int upTime) {
		this.upTime = upTime;
	}

	public int getDeuterium() {
		return deuterium;
	}

	public void setDeuterium(int deuterium) {
		this.deuterium = deuterium;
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

	public Planet getCombatStats() {
		return combatStats;
	}

	public void setCombatStats(Planet combatStats) {
		this.combatStats = combatStats;
	}

	public long getStartedAt() {
		return startedAt;
	}

	public void setStartedAt(long startedAt) {
		this.startedAt = startedAt;
	}

	public long getEndsAt() {
		return endsAt;
	}

	public void setEndsAt(long endsAt) {
		this.endsAt = endsAt;
	}

	public long getElapsed() {
		return elapsed;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public int getHpPercent() {
		return hpPercent;
	}

	public void setHpPercent(int hpPercent) {
		this.hpPercent = hpPercent;
	}

	/**
	 * A shallow copy. The clone shares the units list, movement, combatStats and mission with the
	 * original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * The planet must be non-null. Units, movement and combatStats stay null until they are set.
	 */
	public FleetSlot(Planet planet, FleetMission mission) {
		attack = 0;
		upTime = 0;
		deuterium = 0;
		hpPercent = 100;
		startedAt = 0;
		endsAt = 0;
		elapsed = 0;
		attack = planet.getGalaxyPosition();
		upTime = planet.getSystemPosition();
		deuterium = planet.getPlanetPosition();
		this.mission = mission;
	}

	/**
	 * Health starts at 100 percent, and the timestamps start at 0 until the slot is scheduled.
	 * Units stay null until setUnits is called.
	 */
	public FleetSlot() {
		attack = 0;
		upTime = 0;
		deuterium = 0;
		hpPercent = 100;
		startedAt = 0;
		endsAt = 0;
		elapsed = 0;
	}
}
