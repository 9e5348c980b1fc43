/*
 * Declares no methods, so implementing it only marks a type with this interface.
 */
package com.rentevo.galaxyempire.google.callback;

public interface MarkerListener {
}
