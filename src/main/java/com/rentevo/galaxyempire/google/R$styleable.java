/*
 * LoadingView_style indexes R$attr.style within the LoadingView attribute array.
 */
package com.rentevo.galaxyempire.google;

public final class R$styleable {
    public static final int[] LoadingView = { 0x7f010000 };
    public static final int LoadingView_style = 0;
}
