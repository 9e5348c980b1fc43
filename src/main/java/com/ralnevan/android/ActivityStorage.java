/*
 * Holds one shared, replaceable Activity reference in a singleton created on the first getInstance
 * call. getCurrent returns null until setCurrent is called.
 */
package com.ralnevan.android;

import android.app.Activity;

/**
 * Holds a reference to the current Activity.
 */
public class ActivityStorage {

    private Activity mActivity;
    private static ActivityStorage sInstance = null;
    private ActivityStorage() {
        
    }
    
    public static ActivityStorage getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new ActivityStorage();
        }
        return sInstance;
    }
    
    public Activity getCurrent() { return mActivity; }

    /**
     * Overwrites any earlier reference, and passing null clears it.
     */
    public void setCurrent(Activity activity) { mActivity = activity; }
}
