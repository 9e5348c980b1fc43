/*
 * A charge method entry with a fixed type and name, plus an icon that is loaded from the asset
 * named after the type on first request and then cached.
 */
package com.vellazo.sdk.core;

import android.graphics.drawable.Drawable;

import com.vellazo.sdk.ui.ByteStringConverter;

/** A charge method: its type, the name shown for it, and its icon (asset "type.png"). */
public class ArmServiceConnection {
    private final String type;
    private final String name;
    private Drawable icon;

    ArmServiceConnection(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        // If the loader returns null, the next call tries again.
        if (icon == null) {
            icon = ByteStringConverter.loadDrawable(type + ".png");
        }
        return icon;
    }
}
