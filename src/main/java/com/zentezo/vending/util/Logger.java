package com.zentezo.vending.util;

/**
 * The certificate and copyright steps log under this name; it is LogUtil.
 */
public class Logger extends LogUtil {
}
