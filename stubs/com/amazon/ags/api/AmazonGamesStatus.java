/*
 * Stand-in for the Amazon GameCircle library: why the games service is not ready.
 */
package com.amazon.ags.api;

public enum AmazonGamesStatus {
	/**
	 * GameCircle defines further statuses; only this one exists here.
	 */
	CANNOT_AUTHORIZE
}
