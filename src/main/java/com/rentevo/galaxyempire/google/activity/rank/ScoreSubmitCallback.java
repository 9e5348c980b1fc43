/*
 * Receives the completion of a leaderboard score submission for a RankAmazonCallback owner.
 */
package com.rentevo.galaxyempire.google.activity.rank;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;

class ScoreSubmitCallback implements AGResponseCallback {

	final RankAmazonCallback owner;

	ScoreSubmitCallback(final RankAmazonCallback rankAmazonCallback) {
		owner = rankAmazonCallback;
	}

	@Override
	public void onComplete(RequestResponse requestResponse) {
		// The cast assumes this callback is registered only for score submissions; any other
		// response type throws ClassCastException.
		handleSubmitResponse((SubmitScoreResponse) requestResponse);
	}

	public void handleSubmitResponse(SubmitScoreResponse response) {
		response.isError();
	}

}
