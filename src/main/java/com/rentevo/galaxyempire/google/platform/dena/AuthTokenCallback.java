/*
 * Passes the platform's authorize-token result back to the store activity, which is also the
 * listener for the server's access-token reply.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import android.view.View;

import com.ralnevan.android.Error;
import com.ralnevan.android.social.common.Auth;
import com.rentevo.galaxyempire.google.network.RequestManager;

/**
 * The platform authorized the game server's token: the verifier goes to the game server for an
 * access token, and onText then starts the transaction. A refusal ends the purchase.
 */
class AuthTokenCallback implements Auth.OnAuthorizeTokenComplete {

	final DeNAMainStoreActivity activity;

	AuthTokenCallback(DeNAMainStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String verifier) {
		RequestManager.getInstance().sendDenaAccessToken(verifier, activity);
	}

	@Override
	public void onError(Error error) {
		// On refusal the waiting state is undone the way PurchaseCallback.finish does it: loader
		// hidden, overlay gone, buttons enabled.
		activity.loadingView.hide();
		activity.overlayLayout.setVisibility(View.GONE);
		activity.setButtonsEnabled(true);
	}
}
