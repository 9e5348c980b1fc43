/*
 * Base activity that shows an indeterminate, cancelable progress dialog for dialog ids 1 to 4 and,
 * when the launching intent carries the isShowPrompt extra, stops the back key to ask for
 * confirmation before exiting. onCreate reads that flag once, onCreateDialog builds the dialog for
 * an id, and onPrepareDialog removes the managed copy so the next request rebuilds it.
 */
package com.sydelix.account.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;

public class BaseActivity extends Activity {
	/**
	 * Replaced by showProgress each time a dialog id from 1 to 4 is created, so it always refers
	 * to the most recently built progress dialog.
	 */
	protected  ProgressDialog progressDialog;
	/**
	 * Only ever set to true, by readPromptFlag; it decides whether onKeyDown shows the exit
	 * confirmation.
	 */
	protected boolean promptOnExit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readPromptFlag();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		// Drop the cached dialog so onCreateDialog builds a fresh one next time
		removeDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Ids 1 to 4 differ only in the message shown; any other id leaves dialog null and returns
		// it.
		case 1:
			showProgress("登录中...");
			dialog = progressDialog;
			break;

		case 2:
			showProgress("加入中...");
			dialog = progressDialog;
			break;
		case 3:
			showProgress("修改中...");
			dialog = progressDialog;
			break;
		case 4:
			showProgress("发送中...");
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Builds a new indeterminate dialog that the back key can cancel and stores it in
	 * progressDialog; it does not show it, that is left to the managed-dialog framework.
	 */
	private void showProgress(String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
	}

	public void readPromptFlag() {
		Bundle bundle = this.getIntent().getExtras();
		// An intent without extras counts as false, so the flag stays at its default.
		boolean isShowPrompt = bundle != null ? bundle.getBoolean("isShowPrompt") : false;
		if (isShowPrompt) {
			promptOnExit = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false after showing the dialog keeps the back press from reaching the default
		// handler, so the activity stays open until a button is chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK && promptOnExit) {
			new AlertDialog.Builder(this).setTitle("关闭梦宝谷游戏中心？").setPositiveButton("确定", new ExitClickListener(this)).setNegativeButton("取消", new CancelClickListener(this)).show();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
