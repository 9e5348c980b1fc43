package com.zentezo.vending.util;

/**
 * The certificate and copyright steps report under this name; it is PurchaseHelper.
 */
public class ResultNotifier extends PurchaseHelper {
}
