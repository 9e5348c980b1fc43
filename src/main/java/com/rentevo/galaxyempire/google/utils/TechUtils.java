/*
 * Maps each of thirteen research types to resource ids looked up by name through GameHelper. One
 * method picks an image in a normal or disabled variant, and the other picks a description string.
 * Both build their names from the same stem: image names get a "research_" prefix and description
 * names a "_description" suffix. Any other type yields -1 instead of an id.
 */
package com.rentevo.galaxyempire.google.utils;

import com.rentevo.galaxyempire.google.device.ResearchType;

public class TechUtils
{
    /**
     * Returns the id for the type's image, and isDisabled picks the name ending in "_disable". For
     * example, RT_ION_TECH with isDisabled true looks up "research_ion_tech_disable", and with
     * false it looks up "research_ion_tech".
     */
    public static int getResearchName(ResearchType type,boolean isDisabled)
    {
        // Switching on a null type throws NullPointerException before any case is tried.
        switch(type)
        {
            case RT_ENERGY_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_energy_tech") : GameHelper.getDrawableId("research_energy_tech_disable");
            case RT_LASER_TECH:   
                return isDisabled == false ? GameHelper.getDrawableId("research_laser_tech")  : GameHelper.getDrawableId("research_laser_tech_disable");
            case RT_ION_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_ion_tech")    : GameHelper.getDrawableId("research_ion_tech_disable");
            case RT_HYPERSPACE_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_hyperspace_tech") : GameHelper.getDrawableId("research_hyperspace_tech_disable");
            case RT_COMBUSTION_DRIVE:
                return isDisabled == false ? GameHelper.getDrawableId("research_combustion_drive") : GameHelper.getDrawableId("research_combustion_drive_disable");
            case RT_IMPULSE_DRIVE:
                return isDisabled == false ? GameHelper.getDrawableId("research_impulse_drive") : GameHelper.getDrawableId("research_impulse_drive_disable");
            case RT_HYPERSPACE_DRIVE:
                return isDisabled == false ? GameHelper.getDrawableId("research_hyperspace_drive") : GameHelper.getDrawableId("research_hyperspace_drive_disable");
            case RT_ESPIONAGE_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_espionage_tech") : GameHelper.getDrawableId("research_espionage_tech_disable");
            case RT_COMPUTER_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_computer_tech") : GameHelper.getDrawableId("research_computer_tech_disable");
            case RT_ASTROPHYSICS_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_astrophysics_tech") : GameHelper.getDrawableId("research_astrophysics_tech_disable");
            case RT_WEAPONS_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_weapons_tech") : GameHelper.getDrawableId("research_weapons_tech_disable");
            case RT_SHIELDING_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_shielding_tech") : GameHelper.getDrawableId("research_shielding_tech_disable");
            case RT_ARMOUR_TECH:
                return isDisabled == false ? GameHelper.getDrawableId("research_armour_tech") : GameHelper.getDrawableId("research_armour_tech_disable");         
            // A type without a case here returns -1, so callers must check for it before using the
            // value as an id.
            default:
                return -1;      
        }
    }
    
    /**
     * Looks up the description string id; for RT_ARMOUR_TECH the name is
     * "armour_tech_description", with no "research_" prefix. The handled types match
     * getResearchName case for case, so a new type needs a case in both methods.
     */
    public static int getResearchDescription(ResearchType type)
    {
        switch(type)
        {
            case RT_ENERGY_TECH:
                return GameHelper.getStringId("energy_tech_description");
            case RT_LASER_TECH:
                return GameHelper.getStringId("laser_tech_description");
            case RT_ION_TECH:
                return GameHelper.getStringId("ion_tech_description");
            case RT_HYPERSPACE_TECH:
                return GameHelper.getStringId("hyperspace_tech_description");
            case RT_COMBUSTION_DRIVE:
                return GameHelper.getStringId("combustion_drive_description");
            case RT_IMPULSE_DRIVE:
                return GameHelper.getStringId("impulse_drive_description");
            case RT_HYPERSPACE_DRIVE:
                return GameHelper.getStringId("hyperspace_drive_description");
            case RT_ESPIONAGE_TECH:
                return GameHelper.getStringId("espionage_tech_description");
            case RT_COMPUTER_TECH:
                return GameHelper.getStringId("computer_tech_description");
            case RT_ASTROPHYSICS_TECH:
                return GameHelper.getStringId("astrophysics_tech_description");
            case RT_WEAPONS_TECH:
                return GameHelper.getStringId("weapons_tech_description");
            case RT_SHIELDING_TECH:
                return GameHelper.getStringId("shielding_tech_description");
            case RT_ARMOUR_TECH:
                return GameHelper.getStringId("armour_tech_description");   
            // Gives the same -1 as getResearchName for unhandled types, so both methods fail with
            // the same value.
            default:
                return -1;     
        }    
    }
}
