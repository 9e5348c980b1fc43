/*
 * Stand-in for the Amazon GameCircle library: the features a game asks for.
 */
package com.amazon.ags.api;

public enum AmazonGamesFeature {
	/**
	 * GameCircle also defines Leaderboards and Whispersync.
	 */
	Achievements
}
