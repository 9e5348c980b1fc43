/*
 * Maps a ShipType value to an Android resource id by looking up a resource name through
 * GameHelper. getFleetNameRes picks a drawable and, when disabled is true, the variant whose name
 * ends in _disable. getFleetDescriptionRes picks a description string. Both methods start from -1
 * and return it unchanged for any type without its own case, so callers should check for -1 before
 * passing the id to a view.
 */
package com.rentevo.galaxyempire.google.utils;

import com.rentevo.galaxyempire.google.device.ShipType;

public class FleetTypeMapper {
	
	/**
	 * Example: FT_CRUISER with disabled true looks up fleet_cruiser_disable, and with false looks
	 * up fleet_cruiser. A null shipType throws NullPointerException at the switch, as any Java
	 * switch on a null enum does.
	 */
	public static int getFleetNameRes(ShipType shipType, boolean disabled){
		int resId = -1;
		
		switch(shipType){
		case FT_LIGHT_FIGHTER:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_light_fighter_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_light_fighter");
			}
			break;
		case FT_HEAVY_FIGHTER:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_heavy_fighter_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_heavy_fighter");
			}
			break;
		case FT_CRUISER:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_cruiser_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_cruiser");
			}
			break;
		case FT_BATTLESHIP:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_battleship_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_battleship");
			}
			break;
		// The enum constant is spelled FT_BATTLEECRUISER, while both resource names it uses are
		// spelled battlecruiser.
		case FT_BATTLEECRUISER:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_battlecruiser_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_battlecruiser");
			}
			break;
		case FT_SMALL_CARGO:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_small_cargo_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_small_cargo");
			}
			break;
		case FT_LARGE_CARGO:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_large_cargo_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_large_cargo");
			}
			break;
		case FT_COLONY_SHIP:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_colony_ship_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_colony_ship");
			}
			break;
		case FT_RECYCLER:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_recycler_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_recycler");
			}
			break;
		case FT_ESPIONAGE_PROBE:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_espionage_probe_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_espionage_probe");
			}
			break;
		case FT_SOLAR_SATELLITE:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_solar_satellite_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_solar_satellite");
			}
			break;
		case FT_ROCKET_LAUNCHER:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_rocket_launcher_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_rocket_launcher");
			}
			break;
		case FT_LIGHT_LASER:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_light_laser_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_light_laser");
			}
			break;
		case FT_HEAVY_LASER:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_heavy_laser_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_heavy_laser");
			}
			break;
		// FT_MK2 maps to drawables named mk2_defender, not just mk2.
		case FT_MK2:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_mk2_defender_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_mk2_defender");
			}
			break;
		case FT_SMALL_SHIELD_DOME:
			if(disabled){
				resId = GameHelper.getDrawableId("fleet_small_shield_dome_disable");
			}else{
				resId = GameHelper.getDrawableId("fleet_small_shield_dome");
			}
			break;
		// Any ShipType constant not listed above lands here and keeps the -1 result.
		default:
			break;
		}
		
		return resId;
	}
	
	/**
	 * Returns the string resource id of the description for fleettype, or -1 for any type without
	 * a case. As above, a null argument throws at the switch.
	 */
	public static int getFleetDescriptionRes(ShipType fleettype){
		int resId = -1;
		
		switch(fleettype){
		case FT_LIGHT_FIGHTER:
			resId = GameHelper.getStringId("light_fighter_description");
			break;
		case FT_HEAVY_FIGHTER:
			resId = GameHelper.getStringId("heavy_fighter_description");
			break;
		case FT_CRUISER:
			resId = GameHelper.getStringId("cruiser_description");
			break;
		case FT_BATTLESHIP:
			resId = GameHelper.getStringId("battleship_description");
			break;
		case FT_BATTLEECRUISER:
			resId = GameHelper.getStringId("battlecruiser_description");
			break;
		case FT_SMALL_CARGO:
			resId = GameHelper.getStringId("small_cargo_description");
			break;
		case FT_LARGE_CARGO:
			resId = GameHelper.getStringId("large_cargo_description");
			break;
		case FT_COLONY_SHIP:
			resId = GameHelper.getStringId("colony_ship_description");
			break;
		case FT_RECYCLER:
			resId = GameHelper.getStringId("recycler_description");
			break;
		case FT_ESPIONAGE_PROBE:
			resId = GameHelper.getStringId("espionage_probe_description");
			break;
		case FT_SOLAR_SATELLITE:
			resId = GameHelper.getStringId("solar_satellite_description");
			break;
		case FT_ROCKET_LAUNCHER:
			resId = GameHelper.getStringId("rocket_launcher_description");
			break;
		case FT_LIGHT_LASER:
			resId = GameHelper.getStringId("light_laser_description");
			break;
		case FT_HEAVY_LASER:
			resId = GameHelper.getStringId("heavy_laser_description");
			break;
		case FT_MK2:
			// This is the only key here spelled with upper-case letters, so it does not follow the
			// lower-case pattern of the other description keys.
			resId = GameHelper.getStringId("MK2_description");
			break;
		case FT_SMALL_SHIELD_DOME:
			resId = GameHelper.getStringId("small_shield_dome_description");
			break;
		default:
			break;
		}
		
		return resId;
	}

}
