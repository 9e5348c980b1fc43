/*
 * Maps building types to resource ids that GameHelper looks up by name. Both methods cover the
 * same thirteen types and return -1 for any other type. getBuildingNameId yields drawable ids and
 * getBuildingDescriptionId yields string ids. A new building type needs a case, and its resources,
 * in both switches.
 */
package com.rentevo.galaxyempire.google.utils;

import com.rentevo.galaxyempire.google.device.BuildingType;

public class BuildingTextHelper {

    /**
     * Each case picks "building_<kind>", or "building_<kind>_disable" when disabled is true. For
     * example, BT_SHIPYARD with disabled true looks up "building_shipyard_disable".
     */
    public static int getBuildingNameId(BuildingType type, boolean disabled) {
        // Stays -1 when the type matches no case, so callers must check for -1 before using the
        // result as a resource id.
        int resource = -1;
        // A null type throws NullPointerException here, as any switch on a null enum does.
        switch (type) {
            case BT_METAL_MINE:
                // The ternary only chooses the name; the result is whatever
                // GameHelper.getDrawableId returns for that name.
                resource = !disabled ? GameHelper.getDrawableId("building_metal_mine")
                        : GameHelper.getDrawableId("building_metal_mine_disable");
                break;
            case BT_CRYSTAL_MINE:
                resource = !disabled ? GameHelper.getDrawableId("building_crystal_mine")
                        : GameHelper.getDrawableId("building_crystal_mine_disable");
                break;
            case BT_DEUTERIUM_MINE:
                resource = !disabled ? GameHelper.getDrawableId("building_deuterium_mine")
                        : GameHelper.getDrawableId("building_deuterium_mine_disable");
                break;
            case BT_SOLAR_PLANT:
                resource = !disabled ? GameHelper.getDrawableId("building_solar_plant")
                        : GameHelper.getDrawableId("building_solar_plant_disable");
                break;
            case BT_FUSION_REACTOR:
                resource = !disabled ? GameHelper.getDrawableId("building_fusion_reactor")
                        : GameHelper.getDrawableId("building_fusion_reactor_disable");
                break;
            case BT_METAL_STORAGE:
                resource = !disabled ? GameHelper.getDrawableId("building_metal_storage")
                        : GameHelper.getDrawableId("building_metal_storage_disable");
                break;
            case BT_CRYSTAL_STORAGE:
                resource = !disabled ? GameHelper.getDrawableId("building_crystal_storage")
                        : GameHelper.getDrawableId("building_crystal_storage_disable");
                break;
            case BT_DEUTERIUM_STORAGE:
                resource = !disabled ? GameHelper.getDrawableId("building_deuterium_storage")
                        : GameHelper.getDrawableId("building_deuterium_storage_disable");
                break;
            case BT_ROBOTICS_FACTORY:
                resource = !disabled ? GameHelper.getDrawableId("building_robotics_factory")
                        : GameHelper.getDrawableId("building_robotics_factory_disable");
                break;
            case BT_SHIPYARD:
                resource = !disabled ? GameHelper.getDrawableId("building_shipyard")
                        : GameHelper.getDrawableId("building_shipyard_disable");
                break;
            case BT_RESEARCH_LAB:
                resource = !disabled ? GameHelper.getDrawableId("building_research_lab")
                        : GameHelper.getDrawableId("building_research_lab_disable");
                break;
            case BT_ALLIANCE_DEPOT:
                resource = !disabled ? GameHelper.getDrawableId("building_alliance_depot")
                        : GameHelper.getDrawableId("building_alliance_depot_disable");
                break;
            case BT_RADAR_CENTER:
                resource = !disabled ? GameHelper.getDrawableId("building_radar_center")
                        : GameHelper.getDrawableId("building_radar_center_disable");
                break;
        }
        // Returns either the looked-up id or -1 for an unlisted type.
        return resource;

    }

    /**
     * Looks up "<kind>_description" strings. The three mines use "factory" in the name, so
     * BT_METAL_MINE reads "metal_factory_description", while BT_SOLAR_PLANT reads
     * "solar_plant_description".
     */
    public static int getBuildingDescriptionId(BuildingType type) {
        // -1 marks a type with no case, just as in getBuildingNameId.
        int resId = -1;
        switch (type) {
            case BT_METAL_MINE:
                resId = GameHelper.getStringId("metal_factory_description");
                break;
            case BT_CRYSTAL_MINE:
                resId = GameHelper.getStringId("crystal_factory_description");
                break;
            case BT_DEUTERIUM_MINE:
                resId = GameHelper.getStringId("deuterium_factory_description");
                break;
            case BT_SOLAR_PLANT:
                resId = GameHelper.getStringId("solar_plant_description");
                break;
            case BT_FUSION_REACTOR:
                resId = GameHelper.getStringId("fusion_reactor_description");
                break;
            case BT_METAL_STORAGE:
                resId = GameHelper.getStringId("metal_storage_description");
                break;
            case BT_CRYSTAL_STORAGE:
                resId = GameHelper.getStringId("crystal_storage_description");
                break;
            case BT_DEUTERIUM_STORAGE:
                resId = GameHelper.getStringId("deuterium_storage_description");
                break;
            case BT_ROBOTICS_FACTORY:
                resId = GameHelper.getStringId("robotics_factory_description");
                break;
            case BT_SHIPYARD:
                resId = GameHelper.getStringId("shipyard_description");
                break;
            case BT_RESEARCH_LAB:
                resId = GameHelper.getStringId("research_lab_description");
                break;
            case BT_ALLIANCE_DEPOT:
                resId = GameHelper.getStringId("alliance_depot_description");
                break;
            case BT_RADAR_CENTER:
                resId = GameHelper.getStringId("radar_center_description");
                break;

        }
        // Any type not listed above leaves resId at -1.
        return resId;
    }


}
