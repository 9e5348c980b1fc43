/*
 * Stand-in for the Amazon GameCircle library: the leaderboards of a ready games service.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponseHandle;

public interface LeaderboardsClient {

	void showLeaderboardsOverlay();

	AGResponseHandle submitScore(String leaderboardId, long score, String userData);
}
