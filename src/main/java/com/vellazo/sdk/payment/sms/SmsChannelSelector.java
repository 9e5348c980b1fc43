package com.vellazo.sdk.payment.sms;

import java.util.ArrayList;

/** The SMS pay channels of the phone's operator: {id, number, amount, content} each. */
public class SmsChannelSelector {
    public String operatorId;
    public final ArrayList<String[]> channels = new ArrayList<String[]>();

    /** The first channel for this amount, or null. */
    public String[] select(int amount) {
        for (String[] channel : channels) {
            if (String.valueOf(amount).equals(channel[2])) {
                return channel;
            }
        }
        return null;
    }
}
