/*
 * Two constants, WEIGHT and HEIGHT, with no behaviour of their own.
 */
package com.rentevo.galaxyempire.google.utils;

public enum LayoutDimension {
    WEIGHT,
    HEIGHT
}
