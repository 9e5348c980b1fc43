/*
 * The shared controller of the balance payment screen, attached to one PaymentsActivity before
 * use. start builds the order view and the pay button from the activity's payment info, user name
 * and balance. A pay click checks sign-in first, then the balance, and then sends the payment
 * request with this object as the listener. Wait dialog 6 covers the request, and a result dialog
 * replaces it. Results from the sign-in and charge screens update the activity's balance and name
 * and rebuild the screen through start.
 */
package com.vellazo.sdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellazo.sdk.account.LoginActivity;
import com.vellazo.sdk.charge.ChargeActivity;
import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.ByteStringConverter;

import org.apache.http.HttpResponse;

/**
 * Pays the order from the account's coupon balance. Its screen shows the order and a pay button;
 * paying needs a signed-in account (the sign-in screen opens, request 1) and a balance that covers
 * the amount (else dialog 5 offers the charge screen, request 2).
 */
public class PayTask implements View.OnClickListener, ResponseListener {

    private static PayTask instance;

    private PaymentsActivity activity;
    private Button payButton;

    private PayTask() {
    }

    public static synchronized PayTask getInstance() {
        if (instance == null) {
            instance = new PayTask();
        }
        return instance;
    }

    public void attach(PaymentsActivity activity) {
        this.activity = activity;
    }

    public void start() {
        activity.payType = 0;
        PaymentInfo info = activity.paymentInfo;
        TextView orderView = new TextView(activity);
        // The account line appears only once a user name is known; with a name and a balance of
        // 120, a second line shows both.
        orderView.setText(String.format("%s\n%s\n价格：%d示例券", info.getPayName(), info.getPayDesc(),
                info.getAmount()) + (activity.userName == null ? "" : String.format("\n%s，余额：%d示例券",
                activity.userName, activity.balance)));
        orderView.setTextColor(0xFF323232);
        orderView.setPadding(10, 10, 10, 10);
        TextView helpView = new TextView(activity);
        helpView.setText("什么是示例券?");
        helpView.setTextColor(0xFFFFA000);
        helpView.setPadding(10, 10, 10, 10);
        helpView.setOnClickListener(this);
        payButton = new Button(activity);
        payButton.setText("支付");
        payButton.setOnClickListener(this);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(ByteStringConverter.createTitleView(activity, "支付"));
        root.addView(orderView);
        root.addView(helpView);
        root.addView(payButton);
        // Replaces the whole content view, so each call to start discards the previous views and
        // payButton.
        activity.setContentView(root);
    }

    @Override
    public void onClick(View view) {
        // Any click other than on the pay button comes from the help text and opens dialog 2.
        if (view != payButton) {
            activity.showDialog(2);
        } else if (!AppSettings.hasLoginInfo(activity)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("com.mappn.sdk.loginactivity.flag", 1);
            // Request code 1 sends the result back through onActivityResult.
            activity.startActivityForResult(intent, 1);
        } else if (activity.balance < activity.paymentInfo.getAmount()) {
            activity.showDialog(5);
        } else {
            retry();
        }
    }

    /**
     * Also used to send again after a failure; it does not recheck sign-in or the balance.
     */
    public void retry() {
        activity.showDialog(6);
        LoginRequester.requestPayment(activity, this, activity.paymentInfo);
    }

    public void recharge() {
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra("com.mappn.sdk.chargeactivity.flag", 0);
        // Request code 2 sends the charge screen's result back through onActivityResult.
        activity.startActivityForResult(intent, 2);
    }

    public void cancelRecharge() {
        // Finishes with result code 1 and no data.
        activity.setResult(1);
        activity.finish();
    }

    /** Sign-in (1) and charge (2) both return the balance and the user name. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, or one without data, leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The old balance is the default, so a result without a balance extra keeps it, while
            // the name is replaced even when it is absent and then becomes null.
            activity.balance = data.getIntExtra("jifengquan_balance", activity.balance);
            activity.userName = data.getStringExtra("key.username");
            // Also stores the new balance in the activity's own intent extras.
            activity.getIntent().putExtra("jifengquan_balance", activity.balance);
            start();
        }
    }

    @Override
    public Object parseResponse(int id, HttpResponse response) {
        try {
            // A serial number string is a success, and a non-200 code comes back as an Integer
            // failure.
            return ResponseParser.parsePayResult(ByteStringConverter.readResponse(id, response));
        } catch (Exception e) {
            // An unreadable reply becomes code 0, which falls through to the generic failure
            // dialog 7.
            return 0;
        }
    }

    /** -1: the server can't be reached (retry?); 218: unknown app key; 219: balance too low. */
    @Override
    public void onFailure(int id, int code) {
        activity.removeDialog(6);
        // For example, 219 maps to dialog 5, the same dialog as a local balance shortfall, while
        // HTTP statuses such as 500 get dialog 7.
        activity.showDialog(-1 == code ? 10 : 218 == code ? 4 : 219 == code ? 5 : 7);
    }

    @Override
    public void onSuccess(int id, Object result) {
        activity.removeDialog(6);
        // The cast holds because every Integer goes to onFailure, and parsePayResult's only other
        // result is a String.
        activity.orderNumber = (String) result;
        activity.showDialog(13);
    }
}
