/*
 * Stand-in for the Amazon GameCircle library, which needs the Amazon games service and a signed-in
 * Amazon account: signing in is always refused, so the callback hears that the service is not
 * ready (CANNOT_AUTHORIZE), on the main thread, and no leaderboards client is ever handed out.
 */
package com.amazon.ags.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient implements AmazonGames {

	/**
	 * application and features are ignored here; GameCircle uses them to start its service.
	 */
	public static AmazonGames initialize(Application application, final AmazonGamesCallback callback,
			EnumSet<AmazonGamesFeature> features) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onServiceNotReady(AmazonGamesStatus.CANNOT_AUTHORIZE);
			}
		});
		return new AmazonGamesClient();
	}

	@Override
	public LeaderboardsClient getLeaderboardsClient() {
		return null;
	}
}
