/*
 * Mutable flags passed to CNLoginProcess.loadUrl; a null option leaves the client's earlier
 * settings in place.
 */
package com.ralnevan.android;

/**
 * How a web view loads a URL: whether it is shown, shows progress, times out, and waits for an
 * ngcore:// command after the page. All are off by default.
 */
public class LoadUrlOption {
	public boolean showWebView = false;
	public boolean showProgress = false;
	public boolean checkTimeout = false;
	public boolean waitingForNgCommand = false;
}
