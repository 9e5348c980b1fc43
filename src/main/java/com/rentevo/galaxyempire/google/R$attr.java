/*
 * Holds the single attribute ID, also listed in R$styleable.LoadingView.
 */
package com.rentevo.galaxyempire.google;

public final class R$attr {
    public static final int style = 0x7f010000;
}
