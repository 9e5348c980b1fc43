/*
 * Models one star system from a server JSON object. The constructor hands the object to
 * BaseResponse and then calls parse, which fills the ids, coordinates, positions and user count.
 * Because parse uses opt getters, a missing key yields 0. It also turns the "planets" array into
 * Planet objects, each linked back to this system.
 */
package com.rentevo.galaxyempire.google.galaxy;

import com.rentevo.galaxyempire.google.model.BaseResponse;
import com.rentevo.galaxyempire.google.planet.Planet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalaxySystem extends BaseResponse{
    private long systemId;
    private long galaxyId;
    
    private int systemPosition;
    private int galaxyPosition;
    
    private long coordinateX;
    private long coordinateY;
    
    /**
     * This is a raw list of Planet. It stays null until parse sees a "planets" array.
     */
    private ArrayList planets;
    private int userCount;
    
    public GalaxySystem(JSONObject object){
        super(object);
        parse(object);
    }

    @Override
    public void parse(JSONObject object) {
        if(object != null){
            systemId = object.optLong("system_id");
            galaxyId = object.optLong("galaxy_id");
            
            coordinateX = object.optLong("system_coordinate_x");
            coordinateY = object.optLong("system_coordinate_y");
            
            systemPosition = object.optInt("system_position");
            galaxyPosition = object.optInt("galaxy_position");
            userCount = object.optInt("user_count");
            
            JSONArray planetArray = object.optJSONArray("planets");
            // If the "planets" key is absent, the field keeps its previous value, which is null on
            // the first parse.
            if(planetArray != null){
                planets = null;
                ArrayList list = new ArrayList();
                for(int index = 0; index < planetArray.length(); index ++){
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is passed to Planet as is.
                    Planet planet = new Planet(planetArray.optJSONObject(index));
                    // The back-reference lets each planet reach the system that contains it.
                    planet.setGalaxySystem(this);
                    list.add(planet);
                }
                planets = list;
            }
        }
    }

    public long getSystemId() {
        return systemId;
    }

    public int getSystemPosition() {
        return systemPosition;
    }

    public int getGalaxyPosition() {
        return galaxyPosition;
    }

    public long getCoordinateX() {
        return coordinateX;
    }

    public long getCoordinateY() {
        return coordinateY;
    }

    /**
     * Returns the live list, not a copy. It may be null when the JSON had no planets.
     */
    public ArrayList getPlanets() {
        return planets;
    }

    public int getUserCount() {
        return userCount;
    }

    
}
