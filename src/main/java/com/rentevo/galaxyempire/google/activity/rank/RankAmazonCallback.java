/*
 * Handles the Amazon games service status for RankActivity. When the service is ready, it stores
 * the leaderboards client on the activity, which enables the leaderboard button, and submits the
 * player's score to the rank_top_players leaderboard when it is above zero.
 */
package com.rentevo.galaxyempire.google.activity.rank;

import android.util.Log;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesStatus;
import com.rentevo.galaxyempire.google.database.BuildingEffects;

class RankAmazonCallback implements AmazonGamesCallback {
	final RankActivity activity;
	
	RankAmazonCallback(RankActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceReady() {
		Log.d("debug", "server is ready!");
		// Upload the score
		activity.leaderboardsClient = activity.amazonGames.getLeaderboardsClient();
		// The score starts at 0, so a failed read from the game state skips the submission, just
		// as a zero score does.
		long score = 0;
		try{
			score = BuildingEffects.getInstance().getGameState().getScore();
		} catch(Exception e) {
			Log.d("Debug", "fail to get score from db.");
		}
		if(score > 0) {
			activity.leaderboardsClient.submitScore("rank_top_players", 
					score, "user data").setCallback(new ScoreSubmitCallback(this));
		}
	}

	@Override
	public void onServiceNotReady(AmazonGamesStatus status) {
		switch(status) {
			default:
				break;
		}
	}

}
