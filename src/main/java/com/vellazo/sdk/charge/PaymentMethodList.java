/*
 * Shows a singleton list of payment methods from AppSettings, under a header with a title and a
 * hint label and above a footer. onShow shows the hint only while the activity is loading, and its
 * wording depends on whether the current charge type is still available. Tapping a method row may
 * push a "null" marker onto the activity's typeStack, then sets chargeType to that method and
 * starts its payment.
 */
package com.vellazo.sdk.charge;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellazo.sdk.commons.ui.PaymentMethodAdapter;
import com.vellazo.sdk.core.ArmServiceConnection;
import com.vellazo.sdk.core.EventCenter;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.BaseActivityView;
import com.vellazo.sdk.ui.ByteStringConverter;

public class PaymentMethodList extends BaseActivityView implements AdapterView.OnItemClickListener {

	private static PaymentMethodList instance;
	
	private TextView hintLabel;
	private ListView methodList;
	private ArmServiceConnection[] methods;
	
	private PaymentMethodList() {
	}
	
	public synchronized static PaymentMethodList getInstance() {
		if (null == instance) {
			instance = new PaymentMethodList();
		}
		
		return instance;
	}
	
	private void showFailureHint(boolean show) {
		if (show) {
			// Looks up the display name of the current charge type; this runs only when the hint
			// is shown, and the name fills the message's %s.
			String type = EventCenter.getChargeType(((ChargeActivity) activity).chargeType).getName();
			if (AppSettings.isChargeTypeAvailable(activity, ((ChargeActivity) activity).chargeType)) {
				hintLabel.setText(String.format("提示：您的%s方式失败了，请更换充值方式。", type));
			} else {
				hintLabel.setText(String.format("提示：您的%s方式不可用了，请更换充值方式。", type));
			}
			hintLabel.setVisibility(View.VISIBLE);
		} else {
			hintLabel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onShow() {
		super.onShow();
		
		showFailureHint(((ChargeActivity) activity).isLoading());
	}
	
	@Override
	protected View buildView() {
		View header = ByteStringConverter.createTitleView(activity, "选择充值方式");
		// Ids 1 and 2 let the hint's BELOW rule put it under the title inside the RelativeLayout.
		header.setId(1);

		hintLabel = new TextView(activity);
		hintLabel.setId(2);
		hintLabel.setPadding(10, 10, 10, 10);
		hintLabel.setTextColor(0xFF323232);
		hintLabel.setBackgroundColor(0xFF94C8E4);
		hintLabel.setTextSize(12);
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hintParams.addRule(RelativeLayout.BELOW, 1);
		hintLabel.setLayoutParams(hintParams);
		
		RelativeLayout titleLayout = new RelativeLayout(activity);
		titleLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
		titleLayout.addView(header);
		titleLayout.addView(hintLabel);

		methodList = new ListView(activity);
		// The header takes list position 0, so method i sits at position i + 1.
		methodList.addHeaderView(titleLayout, null, true);
		methodList.addFooterView(ByteStringConverter.createFooterView(activity), null, true);
		methodList.setBackgroundColor(0xFFFFFFFF);
		methodList.setCacheColorHint(0xFFFFFFFF);
		methodList.setOnItemClickListener(this);
		
		// The same array feeds both the adapter and onItemClick, so positions and methods stay
		// aligned.
		methods = AppSettings.getPaymentMethods(activity, false);
		methodList.setAdapter(new PaymentMethodAdapter(activity, methods));
		
		return methodList;
	}

	/**
	 * With 3 methods, positions 1 to 3 map to methods[0] to methods[2], while the header (0) and
	 * the footer (4) fail the checks and are ignored. A "null" marker is pushed when chargeType is
	 * null, the stack is empty, or its top is some other value.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position 0 is the header view
		if (0 != position && position - 1 < methods.length) {
			// Mark the method list in the back stack unless it is already on top
			if ((null == ((ChargeActivity) activity).chargeType) || ((ChargeActivity) activity).typeStack.empty() || (!((ChargeActivity) activity).typeStack.empty() && !((ChargeActivity) activity).typeStack.peek().equals("null"))) {
				((ChargeActivity) activity).typeStack.push("null");
			}
			
			((ChargeActivity) activity).chargeType = methods[position - 1].getType();
			// Picking a method hides any failure hint left from the earlier type.
			hintLabel.setVisibility(View.GONE);
			((ChargeActivity) activity).startPayment(((ChargeActivity) activity).chargeType);
		}
	}

}
