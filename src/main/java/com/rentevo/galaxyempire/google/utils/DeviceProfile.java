/*
 * Plain data holder for one catalog entry; the numbers start at zero and name at null until
 * assigned.
 */
package com.rentevo.galaxyempire.google.utils;

public class DeviceProfile
{
    public int width         = 0;
    public int height        = 0;
    public long cpuFrequency = 0;
    public long memory       = 0;
    public float screenSize  = 0.0f;
    public String name;
    
    public DeviceProfile()
    {
        
    }
}
