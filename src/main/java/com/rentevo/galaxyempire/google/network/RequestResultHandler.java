/*
 * Wraps a RequestResultListener so that both a finished request and a state-code result end in the
 * listener's onRequestFinished with this handler; a null listener is skipped.
 */
package com.rentevo.galaxyempire.google.network;

import android.util.Log;

public class RequestResultHandler implements ResponseListener {
	RequestResultListener listener;
	
	public RequestResultHandler(RequestResultListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onRequestFinished(ApiRequest request) {
		if (listener != null) {
			listener.onRequestFinished(this);
		}
	}

	@Override
	public void onRequestResult(ApiRequest request, int stateCode) {
		Log.e("Debug", "request failed, error state code is " + String.format("%d", stateCode));
		if (listener != null) {
			listener.onRequestFinished(this);
		}
	}
}
