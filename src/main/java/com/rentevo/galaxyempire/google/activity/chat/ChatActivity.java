/*
 * Runs a chat screen with a global and an alliance channel, each with its own message list,
 * adapter, newest-message id and last visible row. The field messageType picks which set every
 * fetch, send, scroll and popup action uses. Requests go through RequestManager with this activity
 * as the listener. onResponse2 appends only messages newer than the channel's last id, trims the
 * list and records the new last id, and onResponse first restores the input after a send. A
 * NotificationCenter observer refetches while the screen is visible, a flag cleared one second
 * later throttles sends, and tapping a row opens a copy/report/mail popup.
 */
package com.rentevo.galaxyempire.google.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.mail.MailSendActivity;
import com.rentevo.galaxyempire.google.animation.LoadingView;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.MessageChannel;
import com.rentevo.galaxyempire.google.model.AllianceMessage;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.callback.IntWJsonArrayListener;
import com.rentevo.galaxyempire.google.callback.WJsonArrayListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;
import com.rentevo.galaxyempire.google.utils.list.CustomListView;
import com.rentevo.galaxyempire.google.utils.list.EventListAdapter;
import com.rentevo.galaxyempire.google.utils.notification.Notification2;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;
import com.rentevo.galaxyempire.google.utils.system.GEActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class ChatActivity extends GEActivity implements TextWatcher, OnScrollListener, 
																										OnItemClickListener, 
																										OnCheckedChangeListener,
																										OnEditorActionListener,
																										WJsonArrayListener, IntWJsonArrayListener {
	/**
	 * Package-visible because PopupDismissListener reads its adapter.
	 */
	CustomListView chatList;
		
	private Button sendButton;
	private RadioButton globalRadio;
	private EditText messageInput;
	private LoadingView sendProgress;
	private LoadingView listLoading;
	private EventListAdapter globalAdapter;
	private EventListAdapter allianceAdapter;
	private ArrayList globalMessages;
	private ArrayList allianceMessages;
	/**
	 * Channel currently shown; it decides which list, last id and scroll end the other methods
	 * touch.
	 */
	private MessageChannel messageType;
	/**
	 * Id of the newest global message held, or -1 until the first batch arrives; fetches ask from
	 * this plus one, so the first fetch asks from 0.
	 */
	private long globalLastId;
	private long allianceLastId;
	/**
	 * Index of the last visible row in the global list, written by onScroll and read by
	 * checkAutoScroll.
	 */
	private int globalScrollEnd;
	private int allianceScrollEnd;
	/**
	 * Text of the tapped row's first child view, put on the clipboard by the popup's copy item.
	 */
	private String selectedUserName;
	private InputMethodManager inputMethodManager;
	private MessageDialog dialogHelper;
	private ClipboardManager clipboard;
	/**
	 * True from a send click until unBusy runs one second later, whether or not the server has
	 * answered by then.
	 */
	private boolean sendingInProgress;
	
	/**
	 * Row tapped last; it stays disabled while the popup is open, and PopupDismissListener
	 * re-enables it.
	 */
	ViewGroup selectedItemView;
	/**
	 * Created on the first row tap and reused; the dismiss listeners close it through this field.
	 */
	PopupWindow popupMenu;	
	private ViewGroup popupView;
	private AllianceMessage selectedMessage;
	
	private String cannotReportMessage;
	private String cannotMailMessage;
	private String busyMessage;
	private String allianceUnavailableMessage;
	
	/**
	 * Gate for loadNewChat: false after onPause or loss of window focus, true after onResume or
	 * regained focus.
	 */
	private boolean chatVisible;

	/**
	 * Both last ids start at -1 so that the first batch of each channel is taken whole and
	 * scrolled to the end.
	 */
	public ChatActivity() {		
		messageType = MessageChannel.MC_GLOBAL;
		globalLastId = -1;
		allianceLastId = -1;
		globalScrollEnd = 0;
		allianceScrollEnd = 0;
		selectedUserName = "";
		sendingInProgress = false;	
		chatVisible = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		init();
	}

	private void init() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		initData();
		bindViews();
		
		// Makes loadNewChat the handler for the new-chat notification; onDestroy removes this
		// observer.
		NotificationCenter.getInstance().addObserver(this, "loadNewChat", "K_NOTIFICATION_LOAD_NEW_CHAT", null);
	}
	
	private void initData() {
		globalMessages = new ArrayList();
		allianceMessages = new ArrayList();
		// Each adapter is given the list that onResponse2 later appends to and trims.
		globalAdapter = new EventListAdapter(globalMessages);
		allianceAdapter = new EventListAdapter(allianceMessages);
		busyMessage= getString(R.string.STRING_CHAT_BUSY);
		allianceUnavailableMessage = getString(R.string.STRING_CHAT_ALLIANCE_UNAVAIABLE);
		cannotReportMessage = getString(R.string.STRING_CHAT_CANNOT_REPORT);
		cannotMailMessage = getString(R.string.STRING_CHAT_CANNOT_MAIL);
	}

	private void bindViews() {
		GameHelper.scaleViewGroup((ViewGroup) findViewById(R.id.top_menu_1btn));
		
		globalRadio = (RadioButton) findViewById(R.id.chat_global_radio);
		
		chatList = (CustomListView) findViewById(R.id.chat_message_list);
		
		messageInput = (EditText) findViewById(R.id.chat_input);		
		sendButton = (Button) findViewById(R.id.chat_send);
		sendProgress = (LoadingView) findViewById(R.id.chat_sending);
		
		listLoading = (LoadingView) findViewById(R.id.chat_loading);
		// Stays visible until the first response reaches onResponse2.
		listLoading.show();
		
		messageInput.setText("");		
		messageInput.addTextChangedListener(this);
		messageInput.setOnEditorActionListener(this);

		// For these two language codes the send label shrinks to 18 divided by screen density,
		// truncated, then scaled; a density of 2.0 gives 9 before scaling.
		if (getString(R.string.STRING_CODE).equals("ru") || 
				getString(R.string.STRING_CODE).equals("fr")) {
			
			float density = GameHelper.activity.getResources().getDisplayMetrics().density;
			
			sendButton.setTextSize(GameHelper.scaleValue( (int)(18/density)) );
		}
		
		((RadioGroup) findViewById(R.id.chat_channel_radio_group)).setOnCheckedChangeListener(this);
		
		// The touch listener returns false, so the list still scrolls and reports item clicks
		// after the keyboard is hidden.
		chatList.setOnTouchListener(new HideKeyboardTouchListener(this));		
		chatList.setOnItemClickListener(this);
		chatList.setOnScrollListener(this);
		chatList.setAdapter(globalAdapter);
		
		// Checking the global button after the group listener is attached lets onCheckedChanged
		// start the first global fetch when the state changes.
		globalRadio.setChecked(true);
	}
		
	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {		
		if (arg1 == EditorInfo.IME_ACTION_DONE) {
			hideKeyboard();			
		}
		// Returning false leaves the editor's default action handling in place.
		return false;		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideKeyboard();
		return super.onTouchEvent(event);
	}
	
	final void hideKeyboard() {
		messageInput.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		hideKeyboard();
		
		switch (checkedId) {
		case R.id.chat_global_radio:			
			// Fetches only while no global batch has loaded; later updates come from loadNewChat.
			if (globalLastId == -1) {
				listLoading.show();
				updateChatMsg();
			}			
			// Swapping the adapter only when leaving the alliance channel avoids resetting the
			// list on a repeated check.
			if (messageType != MessageChannel.MC_GLOBAL) {
				messageType = MessageChannel.MC_GLOBAL;		
				chatList.setAdapter(globalAdapter);
				scrollToBottom();
			}
			break;
		case R.id.chat_alliance_radio:
			// Alliance chat is only open to players who are full members of an alliance
			if (BuildingEffects.getInstance().getGameState().getAllianceId() > 0 &&
					BuildingEffects.getInstance().getGameState().getAllianceApplicationId() == 0) {
				messageType = MessageChannel.MC_ALLIANCE;
				chatList.setAdapter(allianceAdapter);
				
				if (allianceLastId == -1) {
					listLoading.show();
					updateChatMsg();
				} else {
					scrollToBottom();
				}
			} else {
				// Checking global again re-enters this method with the global id, so the screen
				// stays on the global channel.
				globalRadio.setChecked(true);
				showNotice(allianceUnavailableMessage);
			}
			break;
		}		
	}
	
	public void topButtonOnClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
			
		case R.id.top_help_btn:
			startActivity(new Intent(this, ChatRuleActivity.class));
			break;								
		}
	}

	public void sendButtonOnClick(View v) {
		if (! sendingInProgress) {
			sendingInProgress = true;
			scrollToBottom();
			// The sent id is the channel's last id plus one; a last id of 41 sends 42, as a fetch
			// would.
			long lastId = 0;
			
			switch (messageType) {
			case MC_GLOBAL:
				lastId = globalLastId + 1;
				break;
				
			case MC_ALLIANCE:
				lastId = allianceLastId + 1;
				break;
			}
			
			RequestManager.getInstance().sendChatMessage(BuildingEffects.getInstance().getGameContext().getUsername(), messageType,
											   BuildingEffects.getInstance().getGameState().getAllianceId(),
											   messageInput.getText().toString(), 60, lastId, this);
			// Input stays disabled until onResponse or onIndex calls clearSendingState.
			setSendingState();
						
			// Allow the next message after one second
			MethodInvoker.invokeAfterSeconds(this, "unBusy", 1, new Object[0]);
		} else {
			// A second click within the one-second window only shows the busy notice.
			showNotice(busyMessage);
		}
	}
	
	/**
	 * Public because MethodInvoker calls it by name; renaming it would stop the send flag from
	 * being cleared.
	 */
	public void unBusy() {
		sendingInProgress = false;
	}
	
	/**
	 * The dialog is built on first use and reused for later notices.
	 */
	private void showNotice(String string) {
		if (dialogHelper == null) {
			dialogHelper = MessageDialog.createDialog().showSmallLayout();		
		}
		dialogHelper.setMessage(string).show();
	}

	/**
	 * Reached through the notification name; the fetch is moved to the UI thread by method name,
	 * so updateChatMsg must stay public.
	 */
	public void loadNewChat(Notification2 notification) {	
		if (chatVisible) {			
			Log.d("chat", "loadnewchatevent execute activity...");
			MethodInvoker.invokeOnUiThread(this, "updateChatMsg");		
		} else {
			Log.d("chat", "loadnewchatevent is not execute activity...");
		}
	}
	
	/**
	 * Global fetches pass alliance id 0, alliance fetches pass the player's alliance id; both ask
	 * for up to 60 messages after the channel's last id.
	 */
	public void updateChatMsg() {
		switch (messageType) {
		case MC_GLOBAL:			
			RequestManager.getInstance().sendFetchChatMessages(0, globalLastId + 1, 60, this);
			break;
				
		case MC_ALLIANCE:
			RequestManager.getInstance().sendFetchChatMessages(BuildingEffects.getInstance().getGameState().getAllianceId(),
											   allianceLastId + 1, 60, this);
			break;
		}	
	}
	
	@Override
	protected void onDestroy() {		
		// Removing the observer first keeps notifications from reaching a destroyed activity.
		NotificationCenter.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
		scrollToBottom();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only text counts as empty, so the send button stays disabled for it.
		if (s.toString().trim().length() > 0) {
			if (! sendButton.isEnabled()) {
				sendButton.setEnabled(true);
			}
		} else {
			if (sendButton.isEnabled()) {
				sendButton.setEnabled(false);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		scrollToBottom();
	}

	/**
	 * Does nothing on an empty list or when the last row is already visible.
	 */
	private void scrollToBottom() {
		if (chatList.getCount() > 0) {
			if (chatList.getLastVisiblePosition() < chatList.getCount() - 1) {
				chatList.setSelection(chatList.getCount() - 1);
			}
		}
	}
	
	private void setSendingState() {
		messageInput.setEnabled(false);
		sendButton.setEnabled(false);
		sendButton.setVisibility(View.INVISIBLE);
		sendProgress.show();
	}
	
	/**
	 * The send button is not re-enabled here; onIndex does that, while onResponse clears the text,
	 * which keeps it disabled through onTextChanged.
	 */
	private void clearSendingState() {
		messageInput.setEnabled(true);		
		sendProgress.hide();		
		sendButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Removes the oldest 1000 entries once the size passes 5000, so 5001 messages become 4001,
	 * then refreshes the adapter attached to the list.
	 */
	private void trimAndRefresh(ArrayList messages) {
		// Drop the oldest 1000 messages once the list grows past 5000
		if (messages.size() > 5000) {
			messages.subList(0, 1000).clear();			
		}
		
		EventListAdapter adapter = (EventListAdapter) chatList.getAdapter();
		
		adapter.notifyDataSetChanged();  
	}
	
	/**
	 * Marks the row as selected in the adapter and disables it; PopupDismissListener undoes both
	 * when the popup closes.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {		
		hideKeyboard();
		
		if (popupMenu == null) {			
			createPopup();
		}
		
		selectedItemView = (ViewGroup) v;
		selectedItemView.setEnabled(false);
			
		EventListAdapter adapter = (EventListAdapter) chatList.getAdapter();
		
		adapter.setSelectedId(id);
		selectedUserName = ((TextView) selectedItemView.getChildAt(0)).getText().toString();
		selectedMessage = (AllianceMessage) adapter.getItem(position);
		
		positionPopup(v);
		popupMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM|Gravity.LEFT, 0, 0);
	}
	
	/**
	 * Moves the popup's first child to 28 scaled units below the tapped row's top, so the menu
	 * appears beside that row.
	 */
	private void positionPopup(View v) {
		View button = popupView.getChildAt(0);
		
		RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
		btnParams.topMargin = v.getTop() + GameHelper.scaleValue(28);
		
		button.setLayoutParams(btnParams);
	}
	
	private void createPopup() {
		popupView = (ViewGroup) getLayoutInflater().inflate(R.layout.popup_chat_menu, null);		
		GameHelper.scaleViewGroup(popupView);
		popupView.setOnKeyListener(new DismissOnBackKeyListener(this));
		popupView.setOnTouchListener(new DismissOnTouchListener(this));
		
		// The popup is created focusable, so it receives key events such as the back key handled
		// by DismissOnBackKeyListener.
		popupMenu = new PopupWindow(popupView, GameHelper.scaleValue(480), GameHelper.scaleValue(800), true);
		popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency100));
		popupMenu.setAnimationStyle(R.style.PopupMenuAnimation2);
		
		popupMenu.setOnDismissListener(new PopupDismissListener(this));
	}
		
	public void chatPopOnClick(View v) {
		// Dismissing first lets PopupDismissListener restore the row before any new activity
		// starts.
		popupMenu.dismiss();
		
		switch (v.getId()) {
		case R.id.chat_pop_copy:
			if (selectedUserName != null) {
				clipboard.setText(selectedUserName);				
			}
			break;
			
		case R.id.chat_pop_report:
			if (canReportSelected()) {
				// ChatReportActivity reads the message from this static field when it builds its
				// views.
				ChatReportActivity.reportedMessage = selectedMessage;
				startActivity(new Intent(this, ChatReportActivity.class));
			} else {
				showNotice(cannotReportMessage);
			}
			break;
			
		case R.id.chat_pop_mail:
			// Mailing uses the same check, so a player's own messages can be neither reported nor
			// mailed.
			if (canReportSelected()) {
				Intent intent = new Intent(this, MailSendActivity.class);
		    	intent.putExtra("send_mail_type", 1);
		    	intent.putExtra("send_user_name", selectedMessage.getFromUserName());
		    	startActivity(intent);
			} else {
		    	showNotice(cannotMailMessage);
			}
			break;
		}
	}
	
	// Players cannot report or mail their own messages
	private boolean canReportSelected() {
		return selectedMessage != null &&
				! selectedMessage.getFromUserName().equals(
						BuildingEffects.getInstance().getGameContext().getUsername());
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Stores the last visible index for the current channel; first row 10 with 8 visible gives 17.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		switch (messageType) {
		case MC_GLOBAL:
			globalScrollEnd = firstVisibleItem + visibleItemCount - 1;
			break;
			
		case MC_ALLIANCE:
			allianceScrollEnd = firstVisibleItem + visibleItemCount - 1;
			break;
		}
	}

	// Follows new messages only when the list was scrolled to its end
	private void checkAutoScroll(int nextCount) {		
		switch (messageType) {
		case MC_GLOBAL:
			// With a scroll end of 17 (18 rows seen) and 5 rows just added, a count of 23 matches
			// and the list follows to the bottom.
			if (globalScrollEnd + 1 + nextCount == chatList.getCount()) {
				scrollToBottom();
			}
			break;
			
		case MC_ALLIANCE:
			if (allianceScrollEnd + 1 + nextCount == chatList.getCount()) {
				scrollToBottom();
			}
			break;
		}
	}

	/**
	 * An empty array only hides the loading view. Otherwise, messages are appended in array order
	 * only when their id exceeds the channel's last id, so overlap with what is shown is dropped.
	 */
	@Override
	public void onResponse2(MessageChannel channel, JSONArray json) {
		listLoading.hide();
		
		if (json.length() == 0) {
			return;
		}
		
		int added = 0;
		
		// A batch whose last message is already the last one shown is skipped
		switch (channel) {
		case MC_GLOBAL:
			// If the last id is 41 and the batch's final message also has id 41, the whole batch
			// is skipped without a refresh.
			if (globalMessages.isEmpty() || json.length() <= 0 || (new AllianceMessage(json.optJSONObject(json.length() - 1)).getMessageId() != globalLastId)) {		

				for (int i = 0; i < json.length(); i++) {
					AllianceMessage message = new AllianceMessage(json.optJSONObject(i));
					if (message.getMessageId() > globalLastId) {
						globalMessages.add(message);
						added++;
					}
				}
				
				trimAndRefresh(globalMessages);
				
				// The first batch of a channel is always scrolled to its end.
				if (globalLastId == -1) {
					scrollToBottom();
				}
				
				if (!globalMessages.isEmpty()) {
					// The last id comes from the list's final element, so later fetches continue
					// after it.
					globalLastId = ((AllianceMessage) globalMessages.get(globalMessages.size() - 1)).getMessageId();
				}
			} else {
				return;
			}
			break;
			
		case MC_ALLIANCE:
			if (allianceMessages.isEmpty() || json.length() <= 0 || (new AllianceMessage(json.optJSONObject(json.length() - 1)).getMessageId() != allianceLastId)) {
				
				for (int i = 0; i < json.length(); i++) {
					AllianceMessage message = new AllianceMessage(json.optJSONObject(i));
					if (message.getMessageId() > allianceLastId) {
						allianceMessages.add(message);
						added++;
					}
				}
				
				trimAndRefresh(allianceMessages);
				
				if (allianceLastId == -1) {
					scrollToBottom();
				}
				
				if (!allianceMessages.isEmpty()) {
					allianceLastId = ((AllianceMessage) allianceMessages.get(allianceMessages.size() - 1)).getMessageId();
				}
			} else {
				return;
			}
			break;
		}
		
		// Uses the number of appended messages to decide whether the user was at the end before
		// this batch.
		checkAutoScroll(added);
	}

	@Override
	public void onIndex11(int index) {
	
	}

	@Override
	public void onResponse(MessageChannel channel, JSONArray json) {
		clearSendingState();
		
		// Clearing the text also disables the send button through onTextChanged.
		messageInput.setText("");
		
		onResponse2(channel, json);
	}

	@Override
	public void onIndex(int index) {
		// Restores the input and re-enables sending while keeping the typed text, so the same
		// message can be retried.
		clearSendingState();
		sendButton.setEnabled(true);
	}
	
	/**
	 * Focus changes also cover windows shown over the chat, such as the focusable popup, which
	 * stop loadNewChat while open.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {		
		if (hasFocus) {			
		  chatVisible = true;			
		} else {			
		  chatVisible = false;			
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onPause() {
		chatVisible = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		chatVisible = true;	
		super.onResume();
	}
}
