/*
 * Builds a fixed in-memory list of device profiles when constructed: the constructor creates the
 * list, then fills it through a helper that copies six values into a new DeviceProfile per model.
 * Callers read the result directly from the public list field, since nothing here searches it.
 */
package com.rentevo.galaxyempire.google.utils;

import java.util.ArrayList;

public class DeviceCatalog
{
    public DeviceCatalog()
    {
        // The list must exist before initProfiles runs, because each addProfile call appends to
        // it; swapping these two lines would throw NullPointerException.
        profiles_ = new ArrayList();
        initProfiles();
    }
    
    /**
     * Appends a new profile, so entries keep the order of the calls below, and a repeated name
     * would be stored twice.
     */
    private void addProfile(String name,int width,int height,long freq,long memory,float screenSize)
    {
        DeviceProfile profile = new DeviceProfile();
        profile.name = name;
        profile.width = width;
        profile.height = height;
        profile.cpuFrequency = freq;
        profile.memory = memory;
        profile.screenSize = screenSize;
        
        profiles_.add(profile);
    }
    
    // Known models: name, width, height, CPU frequency, memory, screen size
    private void initProfiles()
    {
        addProfile( "GT-I9100",		800,	480,	1200000,	856852,	4.09f );
        addProfile( "GT-I9228",		1280,	800,	1400000,	819588,	4.92f );
        addProfile( "GT-I9300",		1280,	720,	1400000,	798512,	4.79f );
        addProfile( "GT-I9308",		1280,	720,	1400000,	798504,	4.79f );
        addProfile( "GT-N7000",		1280,	800,	1400000,	819632,	4.92f );
        addProfile( "HTC One X",	1280,	720,	1500000,	999740,	4.79f );
        addProfile( "LT26i",    	1280,	720,	1512000,	650408,	4.79f );
        addProfile( "MB525",        854,	480,	1000000,	488604,	4.28f );
        addProfile( "ME525",        854,	480,	800000,	    488684,	4.28f );
        addProfile( "MI-ONE C1",	854,	480,	1512000,	824384,	4.28f );
        addProfile( "MI-ONE Plus",	854,	480,	1512000,	824384,	4.28f );
        addProfile( "MT15i",        854,	480,	1024000,	343164,	4.28f );
        addProfile( "X10i",         854,	480,	998400,	    286728,	4.28f );
        addProfile( "XT910",        960,	540,	1200000,	860148,	4.79f );
        addProfile( "ZTE-T U880",   800,	480,	806000,	    446980,	4.09f );
    }
    
    /**
     * Raw list of DeviceProfile objects, holding fifteen entries after construction and open to
     * direct reading and changing.
     */
    public ArrayList profiles_;
}
