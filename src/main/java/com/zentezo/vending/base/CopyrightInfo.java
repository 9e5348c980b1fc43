package com.zentezo.vending.base;

/**
 * Parsed copyright details a source may hold; the sources here keep none.
 */
public interface CopyrightInfo {
}
