/*
 * Fills an ItemActionPanel row with one planet building's upgrade data: its name, its metal,
 * crystal and deuterium costs, and its upgrade time. createRootView needs setBuilding first, and
 * it shows the panel before writing any values. When the activity's request code and the building
 * type match one of the listed pairs, or the depot guide flag is set for an alliance depot, the
 * confirm button gets an animated background and its start is scheduled.
 */
package com.rentevo.galaxyempire.google.utils.list;

import android.content.Context;

import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.building.BuildingSelectActivity;
import com.rentevo.galaxyempire.google.device.BuildingType;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.utils.GameHelper;

public class BuildingItemView extends ItemActionPanel {
    private PlanetBuilding building;
    
    public BuildingItemView(Context context) { super(context); }
    
    public PlanetBuilding getBuilding() {
        return building;
    }

    public void setBuilding(PlanetBuilding building) {
        this.building = building;
    }
    
    public void createRootView() {
        super.showItemPanel();

        // Hide tech tree button if building has no requirements
        if (building.getTechTree().getBuildings().isEmpty()
                && building.getTechTree().getResearches().isEmpty())
            setTechTreeBtnVisible(false);
        else
            setTechTreeBtnVisible(true);
        
        // Basic attributes
        setItemNameTxt (building.getBuildingName());
        setMetalRequireTxt (building.getUpMetalRequire());
        setCrystalRequireTxt (building.getUpCrystalRequire());
        setDeuteriumRequireTxt (building.getUpDeuteriumRequire());
        // The upgrade time is narrowed to int before formatting.
        setTimeTxt (GameHelper.formatDuration ((int)building.getUpTime()));
        
        // Animate the confirm button for the requested building
        if ((PlanetActivity.instance.getRequestCode() == 602 && building.getBuildingType() == BuildingType.BT_SOLAR_PLANT)||
                (PlanetActivity.instance.getRequestCode() == 605 && building.getBuildingType() == BuildingType.BT_SHIPYARD) ||
                (PlanetActivity.instance.getRequestCode() == 603 && building.getBuildingType() == BuildingType.BT_RADAR_CENTER) ||
                (PlanetActivity.instance.getRequestCode() == 604 && building.getBuildingType() == BuildingType.BT_ROBOTICS_FACTORY) ||
                (building.getBuildingType() == BuildingType.BT_ALLIANCE_DEPOT && GameSettings.allianceDepotGuide))
        {
            // Each request code is tied to one building type, so only the matching row animates;
            // for example, code 605 animates the shipyard row and no other.
            confirmButton.setBackgroundResource(R.anim.btn_upgrade_confirm_roditon);
            // The depot flag is cleared whenever any condition matches, so after the first
            // matching row the depot stops animating on account of the flag.
            GameSettings.allianceDepotGuide = false;
            // The start is deferred 50 ms on the select activity's handler instead of running
            // while the row is still being built; BuildingAnimationStarter reads confirmButton's
            // background, so that background must be set first.
            BuildingSelectActivity.handler.postDelayed(new BuildingAnimationStarter(this), 50L);
        }

    }
}
