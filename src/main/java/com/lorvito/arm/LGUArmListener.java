/*
 * Single-method callback the licence manager invokes; it carries no arguments.
 */
package com.lorvito.arm;

/**
 * Told by LGUArmManager when a licence check ends; the result is read from the manager's resCode,
 * resMsg and netState fields.
 */
public interface LGUArmListener
{
    void onResult();
}
