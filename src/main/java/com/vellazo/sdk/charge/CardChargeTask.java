/*
 * Builds the screen for exchanging G coins into coupons and runs the exchange request. One shared
 * instance is reused, and buildView reads the inherited activity field, so the activity must be
 * set before the view is built. A click validates the typed amount, shows wait dialog 17 and posts
 * the request with this object as the listener; the reply closes dialog 17 and opens a result
 * dialog. release drops the views so the instance stops holding a finished activity.
 */
package com.vellazo.sdk.charge;

import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.net.StringArrayParser;
import com.vellazo.sdk.ui.BaseActivityView;
import com.vellazo.sdk.ui.ByteStringConverter;

import org.apache.http.HttpResponse;

/**
 * Singleton screen of the "g" charge type: coupons bought with G coins (60 a coupon, as dialog 8 of
 * ChargeActivity counts).
 */
public class CardChargeTask extends BaseActivityView implements View.OnClickListener, ResponseListener {

    private static CardChargeTask instance;

    public EditText amountInput;

    private CardChargeTask() {
    }

    /**
     * Synchronized so that two threads cannot create separate instances; the instance then lives
     * as long as the class stays loaded.
     */
    public synchronized static CardChargeTask getInstance() {
        if (null == instance) {
            instance = new CardChargeTask();
        }
        return instance;
    }

    @Override
    protected View buildView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(((ChargeActivity) activity).buildTitleBar(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        amountInput = new EditText(activity);
        amountInput.setHint("输入要兑换的星辰券数量");
        amountInput.setSingleLine(true);
        // The numeric input type limits the keyboard to digits, but an empty field or an oversized
        // value still reaches onClick.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountInput.setTextColor(0xFF323232);

        Button exchangeButton = new Button(activity);
        exchangeButton.setText("兑换");
        exchangeButton.setOnClickListener(this);

        LinearLayout.LayoutParams widgetParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        widgetParams.setMargins(10, 10, 10, 0);
        root.addView(amountInput, widgetParams);
        root.addView(exchangeButton, widgetParams);
        return root;
    }

    @Override
    public void onClick(View view) {
        int amount;
        // Empty text, or a value beyond the int range, throws NumberFormatException and counts as
        // 0, so it ends in the invalid-amount dialog 19.
        try {
            amount = Integer.parseInt(amountInput.getText().toString());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            activity.showDialog(19);
        } else {
            activity.showDialog(17);
            // The request reads the amount again from amountInput's text, not from the parsed int.
            LoginRequester.requestGCoinCharge(activity, this);
        }
    }

    /** Code 1 is a done exchange; any other code, or an unreadable reply (0), a failed one. */
    @Override
    public Object parseResponse(int id, HttpResponse response) {
        try {
            Integer code = StringArrayParser.parseCode(ByteStringConverter.readResponse(id, response));
            // A code of 1 becomes Boolean true, which LoginRequester passes to onSuccess; any
            // other code stays an Integer and goes to onFailure, and the same holds for the 0
            // returned for an unreadable reply.
            return 1 == code ? true : code;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onFailure(int id, int code) {
        activity.removeDialog(17);
        ((ChargeActivity) activity).errorCode = code;
        // -1 means the server could not be reached and opens dialog 12; any other code, including
        // an HTTP status, is stored in errorCode for dialog 10.
        activity.showDialog(-1 == code ? 12 : 10);
    }

    @Override
    public void onSuccess(int id, Object result) {
        activity.removeDialog(17);
        activity.showDialog(8);
    }

    /** Lets go of the finished activity and its views. */
    public void release() {
        // Call this only after any pending request has finished, because the reply handlers use
        // activity.
        activity = null;
        contentView = null;
        amountInput = null;
    }
}
