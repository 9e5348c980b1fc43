/*
 * Builds an AlertDialog with a fixed title and one button. The message is read only when
 * createDialog builds the dialog, so setMessage must come first, and a later change does not reach
 * a dialog already built.
 */
package com.zentezo.vending.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;

import com.zentezo.vending.request.RequestMessage;

/**
 * A notice with one button that tells why a request stopped.
 */
public class NoticeDialog {

	private final Activity activity;
	private String message;

	public NoticeDialog(Activity activity, RequestMessage request, String appKey, Handler handler) {
		this.activity = activity;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Dialog createDialog() {
		// The button has no listener, so clicking it only dismisses the dialog.
		return new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setPositiveButton("确定", null).create();
	}
}
