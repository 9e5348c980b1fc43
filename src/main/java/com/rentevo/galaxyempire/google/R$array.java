/*
 * Holds three array resource IDs with type byte 0x07; tips is entry 0.
 */
package com.rentevo.galaxyempire.google;

public final class R$array {
    public static final int UMageList = 0x7f070001;
    public static final int UMgenderList = 0x7f070002;
    public static final int tips = 0x7f070000;
}
