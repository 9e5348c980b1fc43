/*
 * Shared store of cocos2d animations keyed by string, created on the first getInstance call.
 * release clears and drops the map and the instance, so the next getInstance starts with an empty
 * cache.
 */
package com.rentevo.galaxyempire.google.utils.radar;

import java.util.HashMap;

import org.cocos2d.nodes.CCAnimation;

public class AnimationCache
{
    private static AnimationCache instance = null;

    public AnimationCache()
    {
        animations = new HashMap();
    }
    
    public static AnimationCache getInstance()
    {
        if( instance == null )
            instance = new AnimationCache();
            return instance;
    }
    
    public static void release()
    {
        if( instance != null )
        {
            instance.animations.clear();
            instance.animations = null;
            instance = null;
        }
    }
    
    public void addAnimation( CCAnimation ani,String key )
    {
        // Adding a key twice keeps only the newer animation.
        animations.put( key,ani );
    }
    
    public CCAnimation getAnimation( String key )
    {
        // Returns null for a key that was never added.
        return (CCAnimation) animations.get( key );
    }
    
    private HashMap animations  = null;
}
