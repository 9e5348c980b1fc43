/*
 * A ProgressDialog preset with a fixed loading message; showing and dismissing it is left to
 * whoever creates it.
 */
package com.rentevo.lib.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while the licensing screen waits for the server.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("Loading...");
	}
}
