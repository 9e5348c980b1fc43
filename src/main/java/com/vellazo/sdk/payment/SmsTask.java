package com.vellazo.sdk.payment;

import android.net.Uri;
import android.telephony.SmsManager;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.payment.sms.SmsChannelSelector;
import com.vellazo.sdk.ui.ByteStringConverter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Pays the order by SMS over the operator's channel for its amount: sends the channel's message,
 * keeps a ".smspayment" record (order, user, channel, app key, amount, situation) that SmsFileLoader
 * sends again until the server has it, and reports the payment to the server.
 */
public class SmsTask implements ResponseListener {

    private static SmsTask instance;

    public String message;

    private PaymentsActivity activity;
    private String[] channel;
    private File record;
    private int paidAmount;

    private SmsTask() {
    }

    public static synchronized SmsTask getInstance() {
        if (instance == null) {
            instance = new SmsTask();
        }
        return instance;
    }

    public void attach(PaymentsActivity activity) {
        this.activity = activity;
    }

    public void start() {
        PaymentInfo info = activity.paymentInfo;
        SmsChannelSelector selector = ByteStringConverter.getSmsInfo();
        channel = selector == null ? null : selector.select(info.getAmount());
        if (channel == null) {
            message = "您的手机暂不支持该金额的短信支付。";
            activity.showDialog(21);
            return;
        }
        SmsManager.getDefault().sendTextMessage(channel[1], null, channel[3], null, null);
        paidAmount += info.getAmount();
        activity.payType = 4;
        record = new File(activity.getFilesDir(), info.getOrderId() + ".smspayment");
        try {
            FileWriter writer = new FileWriter(record);
            writer.write(info.getOrderId() + "," + info.getUserName() + "," + channel[0] + "," + info.getAppKey()
                    + "," + info.getAmount() + ",0");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recheckResult();
    }

    public void recheckResult() {
        PaymentInfo info = activity.paymentInfo;
        activity.showDialog(17);
        LoginRequester.submitSmsPayment(activity, this, info.getOrderId(), info.getUserName(),
                Integer.parseInt(channel[0]), info.getAppKey(), String.valueOf(info.getAmount()), 0);
    }

    /** The payment stops here; its record stays, so what was paid is reported later. */
    public void cancel() {
        activity.payType = 0;
    }

    public void deleteConfirmSms() {
        activity.getContentResolver().delete(Uri.parse("content://sms/inbox"), "address=?",
                new String[] { channel[1] });
    }

    public void goBack() {
        activity.startPayTask();
    }

    public int getPaidAmount() {
        return paidAmount;
    }

    @Override
    public Object parseResponse(int id, HttpResponse response) {
        try {
            Integer code = ResponseParser.parseChargeResult(ByteStringConverter.readResponse(id, response));
            return 200 == code ? true : code;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onFailure(int id, int code) {
        activity.removeDialog(17);
        activity.showDialog(26);
    }

    @Override
    public void onSuccess(int id, Object result) {
        record.delete();
        activity.removeDialog(17);
        message = "购买成功。";
        activity.showDialog(20);
    }
}
