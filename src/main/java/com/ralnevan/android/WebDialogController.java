/*
 * Holds one global WebDialogController that setInstance stores and getInstance returns.
 * getInstance throws SDKException until setInstance has been called. Subclasses supply the dialog
 * actions, such as showing, loading a URL and dismissing, plus handlers for JSON responses.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

public abstract class WebDialogController {
	private static WebDialogController sInstance = null;

	public static WebDialogController getInstance() throws SDKException {
		if (WebDialogController.sInstance == null) {
			throw new SDKException("WebDialogController is not initialized yet.");
		}
		return WebDialogController.sInstance;
	}

	public static void setInstance(WebDialogController dialog) {
		WebDialogController.sInstance = dialog;
	}

	/**
	 * Callback interface for dialog events: errors, dismissal, and command strings passed to
	 * onNgCommand.
	 */
	public static interface WebDialogListener {
		public void onError(
				Error error);

		public void onDismiss();

		public void onNgCommand(
				String ngCommand);
	}

	public abstract void registerResources(int resourceId);

	public abstract void show() throws SDKException;

	public abstract void loadUrl(
			String url,
			LoadUrlOption loadUrlOption) throws SDKException;

	public abstract void onPause();

	public abstract void dismiss();

	public abstract void handleInAppBillingResponse(
			String json);

	public abstract void handleOutgoingResponse(
			String json);

	public abstract void handleLaunchingResponse(
			String json);
}
