/*
 * Shows the sender and text of the message that ChatActivity placed in the static reportedMessage
 * field and lets the player report it with a reason. Submit opens a confirmation dialog, and its
 * OK button sends the report through RequestManager with this activity as the VoidIntProcessor,
 * swapping the submit button for a loading view. onComplete hides the loader and leaves through
 * onBackPressed, which clears the static field, while onIndex restores the form so the report can
 * be tried again.
 */
package com.rentevo.galaxyempire.google.activity.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.model.AllianceMessage;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.VoidIntProcessor;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

public class ChatReportActivity extends GEActivity implements OnEditorActionListener, VoidIntProcessor {
	private TextView userNameView;
	private TextView messageView;
	private EditText reasonInput;
	private Button submitButton;
	private LoadingView reportLoading;
	
	private InputMethodManager inputMethodManager;
	private MessageDialog reportDialog;
	
	/**
	 * Must hold a message when this activity is created, since bindViews reads its sender and
	 * words.
	 */
	public static AllianceMessage reportedMessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_report);
		init();
	}

	private void init() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		bindViews();
	}

	private void bindViews() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.top_menu_1btn));
		
		userNameView = (TextView) findViewById(R.id.report_chat_name_at);
		messageView = (TextView) findViewById(R.id.report_chat_message);
		reasonInput = (EditText) findViewById(R.id.report_input);
		submitButton = (Button) findViewById(R.id.report_btn_submit);
		
		reportLoading = (LoadingView) findViewById(R.id.chat_sending);
		
		userNameView.setSelected(true);
		
		reasonInput.setOnEditorActionListener(this);
		
		userNameView.setText(reportedMessage.getFromUserName());
		messageView.setText(reportedMessage.getWords());
	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		if (arg1 == EditorInfo.IME_ACTION_DONE) {
			hideKeyboard();
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard();
		return super.onTouchEvent(event);
	}
	
	private void hideKeyboard() {
		reasonInput.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onBackPressed() {
		// Cleared on every exit that goes through here, including the one after a successful
		// report.
		reportedMessage = null;
		super.onBackPressed();
	}

	public void reportBtnOnClick(View v) {
		hideKeyboard();
		
		switch (v.getId()) {
		case R.id.report_btn_back:
			onBackPressed();
			break;
			
		case R.id.report_btn_submit:
			showReportDialog();
			break;
		}
	}
		
	/**
	 * The confirmation dialog is built once with the send-confirm text and reused on later
	 * submits.
	 */
	private void showReportDialog() {
		if (reportDialog == null) {
			reportDialog = MessageDialog.createDialog().showSmallWithButtons().setMessage(getString(R.string.STRING_MAIL_SEND_CONFIRM));
		}
		
		reportDialog.show();
	}
	
	/**
	 * Any dialog button closes it, but only OK sends; the reason field stays disabled until
	 * onIndex re-enables it.
	 */
	public void alertBtnOnClick(View v) {
		reportDialog.dismiss();
		
		switch (v.getId()) {
		case R.id.popup_okBtn:
			reasonInput.setEnabled(false);
			RequestManager.getInstance().sendReport(reportedMessage.getMessageId(), reasonInput.getText().toString(), this);			
			showSending();
			break;
		}
	}

	private void showSending() {
		submitButton.setVisibility(View.INVISIBLE);
		reportLoading.show();
	}
	
	private void hideSending() {
		reportLoading.hide();
		submitButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onComplete() {
		hideSending();
		// Leaves through onBackPressed so the static message is cleared.
		onBackPressed();
	}

	@Override
	public void onIndex(int index) {
		hideSending();
		reasonInput.setEnabled(true);
	}
}
