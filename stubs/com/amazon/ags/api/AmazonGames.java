/*
 * Stand-in for the Amazon GameCircle library: the games service once it is ready.
 */
package com.amazon.ags.api;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;

public interface AmazonGames {

	/**
	 * GameCircle's AmazonGames also hands out other clients, such as achievements.
	 */
	LeaderboardsClient getLeaderboardsClient();
}
