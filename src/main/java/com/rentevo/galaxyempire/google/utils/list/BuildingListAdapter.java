/*
 * Turns a list of PlanetBuilding objects into BuildingItemView rows. Each getView call reuses or
 * creates a row, binds the building, sets its image when one is found, and passes four flags to
 * the confirm state: whether metal, crystal and deuterium each cover the upgrade cost in the
 * active scene, and whether no requirement fails. For example, a 500-metal cost against 400 metal
 * in stock makes the first flag false.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.utils.BuildingTextHelper;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class BuildingListAdapter extends BaseAdapter {
    private ArrayList buildings;
    
    public BuildingListAdapter(ArrayList buildings) {
        this.buildings = buildings;
    }

    @Override
    public int getCount() { return buildings.size(); }

    @Override
    public Object getItem(int position) { return buildings.get(position); }

    /**
     * Ids are just positions, so they don't stay with a building when the list changes.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BuildingItemView row;
        if (convertView == null) { // Create new row
            row = new BuildingItemView(GameHelper.activity);
        } else { // Use recycled row
            row = (BuildingItemView) convertView;
        }
        
        PlanetBuilding building = (PlanetBuilding) buildings.get(position);
        row.setBuilding (building);
        // setBuilding must come before createRootView, which reads every value from the stored
        // building.
        row.createRootView();
        
        int buildingImageId = BuildingTextHelper.getBuildingNameId (building.getBuildingType(), false);
        // On -1 the image is not set, so a recycled row keeps whatever image it showed before.
        if (buildingImageId != -1) {
            row.setItemImg (buildingImageId);
        }

        // Set button state from available resources and requirements
        row.updateConfirmState(building.getUpMetalRequire() <= BuildingEffects.getInstance().getActiveScene().getMetal(),
                building.getUpCrystalRequire() <= BuildingEffects.getInstance().getActiveScene().getCrystal(),
                building.getUpDeuteriumRequire() <= BuildingEffects.getInstance().getActiveScene().getDeuterium(),
                GameHelper.getFailedRequirements(building).isEmpty());

        return row;
    }
}
