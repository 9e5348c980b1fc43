/*
 * Builds and drives a prepaid phone-card charge screen inside a ViewAnimator, where child 0 is a
 * status panel for connecting or failure and child 1 is the entry form. buildView requests the
 * card types unless ByteStringConverter already holds them. On success the list is cached and a
 * ChainHead task runs; its onComplete either shows the form or switches to the Alipay path.
 * parseResponse turns each HTTP body into a result keyed by request id, and onSuccess and
 * onFailure route the same ids to ChargeActivity fields and dialogs. Choosing a type and an amount
 * fills order, amounts and selectedAmountIndex, and the start button checks these before charging.
 */
package com.vellazo.sdk.charge;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.vellazo.sdk.charge.model.CardOrder;
import com.vellazo.sdk.charge.model.CardType;
import com.vellazo.sdk.charge.model.CardTypeList;
import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.net.StringArrayParser;
import com.vellazo.sdk.task.ChainHead;
import com.vellazo.sdk.task.TaskCallback;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.BaseActivityView;
import com.vellazo.sdk.ui.ByteStringConverter;
import com.vellazo.sdk.commons.ui.TitleSpinner;

import java.util.ArrayList;

import org.apache.http.HttpResponse;

public class CardChargeForm extends BaseActivityView implements DialogInterface.OnClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TaskCallback, ResponseListener {

	/**
	 * getInstance never replaces this shared instance, so field values such as order outlive each
	 * call to buildView.
	 */
	private static CardChargeForm instance;
	
	/**
	 * Holds the CardType entries in the order shown by the type spinner, so a tapped position
	 * indexes straight into it.
	 */
	public ArrayList items;
	/**
	 * Amounts in yuan for the selected type; selectedAmountIndex indexes this array, and -1 means
	 * no amount is chosen yet.
	 */
	public int[] amounts;
	public int selectedAmountIndex;
	public CardType selectedItem;
	/**
	 * Stays null until a card type is picked, and the start button rejects the form while it is
	 * null.
	 */
	public CardOrder order;
	
	ViewAnimator animator;
	
	ExchangeDialogHelper statusPanel;
	
	TitleSpinner cardTypeSpinner;
	TitleSpinner amountSpinner;
	EditText cardNumberInput;
	EditText passwordInput;
	CheckBox defaultCheckBox;
	
	/**
	 * The card number and password inputs share this one key listener.
	 */
	private NumberKeyListener keyListener = new CardNumberKeyListener(this);
	
	private CardChargeForm() {
	}
	
	/**
	 * Synchronized so concurrent first calls still create only one instance.
	 */
	public synchronized static CardChargeForm getInstance() {
		if (null == instance) {
			instance = new CardChargeForm();
		}
		
		return instance;
	}
	
	private View buildForm(CardTypeList info) {
		// When the launching intent carries this extra, its int value replaces couponBalance, with
		// 0 when the value is absent.
		if (((ChargeActivity) activity).getIntent().hasExtra("jifengquan_balance")) {
			((ChargeActivity) activity).couponBalance = ((ChargeActivity) activity).getIntent().getIntExtra("jifengquan_balance", 0);
		}
		// getNames() fills the adapter below and onClick(DialogInterface, int) reads this list by
		// spinner position, so both must keep the same order.
		items = info.types;
		
		ScrollView root = new ScrollView(activity);
		LinearLayout form = new LinearLayout(activity);
		form.setOrientation(LinearLayout.VERTICAL);
		
		ArrayAdapter cardTypeAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, info.getNames());
		cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		cardTypeSpinner = new TitleSpinner(activity);
		cardTypeSpinner.setText("选择电话卡类型");
		cardTypeSpinner.setPrompt("选择电话卡类型");
		cardTypeSpinner.setAdapter(cardTypeAdapter);
		cardTypeSpinner.setTag(info);
		// The cast picks the dialog-listener overload, so choosing a type runs
		// onClick(DialogInterface, int), not onClick(View).
		cardTypeSpinner.setOnClickListener((DialogInterface.OnClickListener) this);
		
		amountSpinner = new TitleSpinner(activity);
		amountSpinner.setText("选择充值金额");
		amountSpinner.setPrompt("选择充值金额");
		
		cardNumberInput = new EditText(activity);
		cardNumberInput.setHint("输入卡号");
		cardNumberInput.setSingleLine(true);
		cardNumberInput.setTextColor(ColorStateList.valueOf(0xFF323232));
		cardNumberInput.setKeyListener(keyListener);
		
		passwordInput = new EditText(activity);
		passwordInput.setHint("输入密码");
		passwordInput.setSingleLine(true);
		passwordInput.setTextColor(ColorStateList.valueOf(0xFF323232));
		passwordInput.setKeyListener(keyListener);

		TextView helpLabel = new TextView(activity);
		helpLabel.setText("请仔细确认以上信息后再进行下一步操作。如需帮助请点击这里。");
		helpLabel.setTextColor(0xFF323232);
		helpLabel.setFocusable(true);
		helpLabel.setClickable(true);
		helpLabel.setOnClickListener(this);
		
		Button startButton = new Button(activity);
		// onClick(View) matches the start button by id 0; the help label keeps the default id and
		// falls to the branch that shows dialog 15.
		startButton.setId(0);
		startButton.setText("开始充值");
		startButton.setOnClickListener(this);
		
		defaultCheckBox = new CheckBox(activity);
		defaultCheckBox.setText("将此方式设为默认方式");
		defaultCheckBox.setTextColor(0xFF323232);
		// Pre-checked only when the activity's chargeType equals the stored default; chargeType
		// must be non-null here because equals is called on it.
		defaultCheckBox.setChecked(((ChargeActivity) activity).chargeType.equals(AppSettings.getDefaultChargeType(activity)));
		defaultCheckBox.setOnCheckedChangeListener(this);

		// One params object is reused for every form row, giving each the same top, left and right
		// margin of 10.
		LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		widgetParams.topMargin = 10;
		widgetParams.leftMargin = 10;
		widgetParams.rightMargin = 10;
		form.addView(cardTypeSpinner, widgetParams);
		form.addView(amountSpinner, widgetParams);
		form.addView(cardNumberInput, widgetParams);
		form.addView(passwordInput, widgetParams);
		form.addView(helpLabel, widgetParams);
		form.addView(defaultCheckBox, widgetParams);
		form.addView(startButton, widgetParams);
		
		root.addView(form);
		
		return root;
	}
	
	/**
	 * Adds the form once, then opens dialog 17 and requests the balance; that reply comes back as
	 * request id 18, and both onSuccess and onFailure remove dialog 17.
	 */
	private void showForm(CardTypeList info) {
		// Only the status panel is present until the form is built once
		if (1 == animator.getChildCount()) {
			animator.addView(buildForm(info), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}
		
		((ChargeActivity) activity).showDialog(17);
		LoginRequester.requestBalance(activity, this);
		animator.setDisplayedChild(1);
	}
	
	private void showConnecting() {
		animator.setDisplayedChild(0);
		statusPanel.progressView.setVisibility(View.VISIBLE);
		statusPanel.messageView.setText("正在连接，请稍等。");
		statusPanel.retryButton.setVisibility(View.GONE);
	}
	
	/**
	 * Shown when the card-type request (id 11) fails; the retry button sends that request again
	 * through onClick(View).
	 */
	private void showConnectFailed() {
		animator.setDisplayedChild(0);
		statusPanel.progressView.setVisibility(View.GONE);
		statusPanel.messageView.setText("话费充值卡服务连接失败，请确认已联网。");
		statusPanel.retryButton.setVisibility(View.VISIBLE);
	}
	
	@Override
	public Object parseResponse(int requestId, HttpResponse response) {
		String text = ByteStringConverter.readResponse(requestId, response);
		if (!TextUtils.isEmpty(text)) {
			Object result;
			
			switch (requestId) {
			case 10 :
				try {
					return ResponseParser.parseSessionId(text);
				} catch (Exception e) {
				}
				
				break;
			case 11 :
				try {
					return ResponseParser.parseCardTypes(text);
				} catch (Exception e) {
				}
				
				break;
			case 12 :
				try {
					result = ResponseParser.parseChargeResult(text);
					// For example a charge result of 200 returns true, while 221 returns the
					// Integer 221.
					return 200 == (Integer) result ? true : result;
				} catch (Exception e) {
				}
				
				break;
			case 13 :
				try {
					result = StringArrayParser.parseCode(text);
					return 1 == (Integer) result ? true : result;
				} catch (Exception e) {
				}
				
				break;
			case 18 :
				try {
					return ResponseParser.parseBalance(text);
				} catch (Exception e) {
				}
				
				break;
			case 15 :
				try {
					return StringArrayParser.parseData(text);
				} catch (Exception e) {
				}
				
				break;
			case 16 :
				try {
					result = StringArrayParser.parseStatus(text);
					return 1 == (Integer) result ? true : result;
				} catch (Exception e) {
				}
				
				break;
			}
		}
		
		return null;
	}
	
	@Override
	public void onFailure(int requestId, int statusCode) {
		switch (requestId) {
		case 10 :
			((ChargeActivity) activity).removeDialog(6);
			
			// The session request closes dialog 6 and then picks a dialog by status: -1 shows 12,
			// 1 shows 7, and any other code shows 10.
			switch (statusCode) {
			case -1 :
				((ChargeActivity) activity).showDialog(12);
				break;
			case 1 :
				((ChargeActivity) activity).showDialog(7);
				break;
			default :
				((ChargeActivity) activity).showDialog(10);
				break;
			}
			
			break;
		case 11 :
			showConnectFailed();
			break;
		case 18 :
			((ChargeActivity) activity).removeDialog(17);
			break;
		case 12 :
			((ChargeActivity) activity).errorCode = statusCode;
			
			switch (statusCode) {
			case -1 :
				((ChargeActivity) activity).removeDialog(6);
				((ChargeActivity) activity).showDialog(12);
				break;
			case 18 :
				((ChargeActivity) activity).removeDialog(17);
				break;
			case 220 :
				((ChargeActivity) activity).removeDialog(6);
                ((ChargeActivity) activity).showDialog(11);
                break;
			case 221 :
				((ChargeActivity) activity).removeDialog(6);
				((ChargeActivity) activity).showDialog(9);
				break;
			case 222 :
				((ChargeActivity) activity).removeDialog(6);
                ((ChargeActivity) activity).showDialog(14);
				break;
			case 223 :
				((ChargeActivity) activity).removeDialog(6);
				((ChargeActivity) activity).showDialog(13);
				break;
			case 224 :
				// While the session is still valid the charge is retried on a background thread
				// after a 3 second pause, and dialog 6 stays open meanwhile; once expired, dialog
				// 6 closes and dialog 7 opens.
				if (!((ChargeActivity) activity).isSessionExpired()) {
					new Thread(new ReconnectTask(this)).start();
				} else {
					((ChargeActivity) activity).removeDialog(6);
					((ChargeActivity) activity).showDialog(7);
				}
				
				break;
			default :
				((ChargeActivity) activity).removeDialog(6);
				((ChargeActivity) activity).showDialog(9);
				break;
			}
			
			break;
		}
	}
	
	@Override
	public void onSuccess(int requestId, Object result) {
		switch (requestId) {
		// Saves the new session id and a timestamp, then sends the charge request right away with
		// that id.
		case 10 :
			((ChargeActivity) activity).sessionId = (String) result;
			((ChargeActivity) activity).lastActivityTime = System.currentTimeMillis();
			
			LoginRequester.requestCardCharge(activity, this, ((ChargeActivity) activity).sessionId);
			break;
		case 11 :
			// Caches the types globally so later buildView calls skip the network request; the
			// ChainHead gets this form as callback, and its onComplete decides what to show.
			ByteStringConverter.setCardTypeList((CardTypeList) result);
			
			new ChainHead(activity, this).execute();
			AppSettings.markCardInfoLoaded(activity);
			
			break;
		case 12 :
			((ChargeActivity) activity).extraBalance = ((ChargeActivity) activity).extraBalance / 100;
			((ChargeActivity) activity).extraBalance = ((ChargeActivity) activity).extraBalance * 10;
			
			((ChargeActivity) activity).removeDialog(6);
			((ChargeActivity) activity).showDialog(8);
			break;
		case 18 :
			((ChargeActivity) activity).removeDialog(17);
			
			// A null or non-numeric balance throws during parsing, and couponBalance falls back to
			// 0.
			try {
				((ChargeActivity) activity).couponBalance = Integer.parseInt((String) result);
			} catch (Exception e) {
				e.printStackTrace();
				((ChargeActivity) activity).couponBalance = 0;
			}
			
			break;
		}
	}
	
	@Override
	public View buildView() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		
		root.addView(((ChargeActivity) activity).buildTitleBar(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		animator = new ViewAnimator(activity);
		animator.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		root.addView(animator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		statusPanel = ((ChargeActivity) activity).createExchangeHelper();
		animator.addView(statusPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		showConnecting();
		
		if (null == ByteStringConverter.getCardTypeList()) {
			LoginRequester.requestCardTypes(activity, this);
		} else {
			showForm(ByteStringConverter.getCardTypeList());
		}
		
		// Clears any amount picked on an earlier display, so an amount must be chosen again; order
		// itself is not reset here.
		selectedAmountIndex = -1;
		
		return root;
	}

	@Override
	public void onComplete() {
		// When the current charge type is no longer available, control passes to the Alipay charge
		// instead of showing the form.
		if (!AppSettings.isChargeTypeAvailable(activity, ((ChargeActivity) activity).chargeType)) {
			((ChargeActivity) activity).startAlipayCharge(true);
		} else {
			showForm(ByteStringConverter.getCardTypeList());
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Checking stores the current charge type as the default, and unchecking clears the
		// default to null.
		if (checked) {
			AppSettings.setDefaultChargeType(activity, (((ChargeActivity) activity).chargeType));
		} else {
			AppSettings.setDefaultChargeType(activity, null);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		selectedItem = (CardType) items.get(which);
		String[] strAmounts = selectedItem.amountOptions.split(",");
		amounts = new int[strAmounts.length];
		
		String[] amountLabels = new String[amounts.length];
		for (int i = 0; i < amounts.length; ++ i) {
			amounts[i] = Integer.parseInt(strAmounts[i]);
			amountLabels[i] = amounts[i] + "元";
		}
		
		// Each type choice starts a new order that carries only the type code; card number,
		// password and amount are filled by the start button.
		order = new CardOrder();
		order.typeCode = selectedItem.code;
		// The amount list has just changed, so an older index could point past the new array; the
		// user must choose an amount again.
		selectedAmountIndex = -1;

		ArrayAdapter amountAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, amountLabels);
		amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		amountSpinner.setAdapter(amountAdapter);
		// A new listener is attached with each type choice, and it writes the tapped amount row
		// into selectedAmountIndex.
		amountSpinner.setOnClickListener(new AmountSelectListener(this));
		
		String cardHint = null != selectedItem ? String.format("(%d位)", selectedItem.cardNumberLength) : "";
		cardNumberInput.setHint("输入卡号" + cardHint);
		// For a type with cardNumberLength 17 the hint reads "输入卡号(17位)", and input is capped at
		// the same length the start button checks.
		cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(selectedItem.cardNumberLength) });
		
		String passwordHint = null != selectedItem ? String.format("(%d位)", selectedItem.passwordLength) : "";
		passwordInput.setHint("密码" + passwordHint);
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(selectedItem.passwordLength) });
	}

	@Override
	public void onClick(View view) {
		// The retry button sends the card-type request again; any other view is told apart by its
		// id.
		if (view == statusPanel.retryButton) {
			LoginRequester.requestCardTypes(activity, this);
		} else {
			switch (view.getId()) {
			case 0 :
				String cardNumber = cardNumberInput.getText().toString();
				String password = passwordInput.getText().toString();
				
				// The checks run in order, and only the dialog for the first failure shows: no
				// order 16, no amount 0, empty card 1, wrong card length 3, empty password 2,
				// wrong password length 4.
				if (null == order) {
					((ChargeActivity) activity).showDialog(16);
				} else if (-1 == selectedAmountIndex) {
					((ChargeActivity) activity).showDialog(0);
				} else if (TextUtils.isEmpty(cardNumber)) {
					((ChargeActivity) activity).showDialog(1);
				} else if (cardNumber.length() != selectedItem.cardNumberLength) {
					((ChargeActivity) activity).showDialog(3);
				} else if (TextUtils.isEmpty(password)) {
					((ChargeActivity) activity).showDialog(2);
				} else if (password.length() != selectedItem.passwordLength) {
					((ChargeActivity) activity).showDialog(4);
				} else {
					order.cardNumber = cardNumber;
					order.password = password;
					
					// Turns yuan into hundredths: 50 becomes 5000, and the same value is copied
					// into extraBalance, which onSuccess for id 12 later rescales.
					order.amount = amounts[selectedAmountIndex] * 100;
					((ChargeActivity) activity).extraBalance = order.amount;
					// When confirmation is enabled, dialog 5 asks first; otherwise the charge
					// starts at once.
					if (AppSettings.isChargeConfirmEnabled(activity)) {
						((ChargeActivity) activity).showDialog(5);
					} else {
						((ChargeActivity) activity).startCardCharge();
					}
				}
				
				break;
			default :
				((ChargeActivity) activity).showDialog(15);
				break;
			}
		}
	}

}
