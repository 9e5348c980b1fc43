/*
 * Holds the shared, lazily built array of the two charge methods and looks methods up by their
 * type.
 */
package com.vellazo.sdk.core;

/** The charge methods this SDK has screens for: "phonecard" (CardChargeForm) and "g" (CardChargeTask). */
public class EventCenter {
    private static ArmServiceConnection[] methods;

    public static synchronized ArmServiceConnection[] getMethods() {
        // Built on first use under the class lock; after clear, the next call builds new entries
        // whose icons are not loaded yet.
        if (methods == null) {
            methods = new ArmServiceConnection[] { new ArmServiceConnection("phonecard", "电话卡充值"),
                    new ArmServiceConnection("g", "G币兑换") };
        }
        return methods;
    }

    /** The method of this type, or null for a type without a screen here. */
    public static ArmServiceConnection getChargeType(String type) {
        // A linear search; no entry has a null type, so a null argument simply finds nothing.
        for (ArmServiceConnection method : getMethods()) {
            if (method.getType().equals(type)) {
                return method;
            }
        }
        return null;
    }

    /** Drops the methods and their loaded icons. */
    public static synchronized void clear() {
        methods = null;
    }
}
