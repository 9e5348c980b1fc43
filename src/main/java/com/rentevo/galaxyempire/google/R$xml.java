/*
 * Holds three XML resource IDs with type byte 0x05, readable through Resources.getXml.
 */
package com.rentevo.galaxyempire.google;

public final class R$xml {
    public static final int alliance = 0x7f050000;
    public static final int init = 0x7f050001;
    public static final int market = 0x7f050002;
}
