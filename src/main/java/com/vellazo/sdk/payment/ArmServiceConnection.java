/*
 * The shared chooser between SMS payment and balance payment for the attached activity. attach
 * must be called before start, because start reads the order amount from that activity.
 */
package com.vellazo.sdk.payment;

import com.vellazo.sdk.payment.sms.SmsChannelSelector;
import com.vellazo.sdk.ui.ByteStringConverter;

/** For an order payable either way: SMS when the operator has a channel for its amount, else the balance. */
public class ArmServiceConnection {

    private static ArmServiceConnection instance;

    private PaymentsActivity activity;

    private ArmServiceConnection() {
    }

    public static synchronized ArmServiceConnection getInstance() {
        if (instance == null) {
            instance = new ArmServiceConnection();
        }
        return instance;
    }

    public void attach(PaymentsActivity activity) {
        this.activity = activity;
    }

    public void start() {
        SmsChannelSelector selector = ByteStringConverter.getSmsInfo();
        // Falls back to balance payment both when no SMS info is loaded and when select finds no
        // channel for the amount.
        if (selector != null && selector.select(activity.paymentInfo.getAmount()) != null) {
            activity.startSmsTask();
        } else {
            activity.startPayTask();
        }
    }
}
