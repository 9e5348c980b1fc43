// Stands in for the cocos2d-android engine: its conversion macros.
package org.cocos2d.config;

public class ccMacros {
    public static float CC_DEGREES_TO_RADIANS(float degrees) {
        return degrees * (float) Math.PI / 180f;
    }
}
