/*
 * Click listener that dismisses the dialog given at construction, whichever view was clicked.
 */
package com.kt.olleh.inapp.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog button that closes its dialog; subclasses add what the button does.
 */
public class DialogButtonListener implements View.OnClickListener {

	private final Dialog dialog;

	public DialogButtonListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
