/*
 * Single callback through which RequestTask delivers the end of every gateway call to its
 * requester, such as PurchaseDialog.
 */
package com.kt.olleh.inapp;

import org.json.JSONObject;

/**
 * Told on the main thread how a gateway call ended: its result code ("0000" when it succeeded,
 * null when the gateway could not be reached), its message and the whole answer (null then).
 */
public interface ResponseCallback {

	void onResponse(String responseCode, String errorMessage, JSONObject answer);
}
