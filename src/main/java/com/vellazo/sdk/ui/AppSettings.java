package com.vellazo.sdk.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vellazo.sdk.core.ArmServiceConnection;
import com.vellazo.sdk.core.EventCenter;
import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.Arrays;

/** The SDK's stored account, session and charge settings (preferences "com.mappn.sdk"). */
public class AppSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.mappn.sdk", Context.MODE_PRIVATE);
    }

    public static void saveUser(Context context, int uid, String userName) {
        prefs(context).edit().putLong("uid", uid).putString("user_name", userName).commit();
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString("user_name", userName).commit();
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("user_name", null);
    }

    public static long getUserId(Context context) {
        return prefs(context).getLong("uid", -1L);
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString("token", token).commit();
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }

    /** Time of the last sign-in made from the sign-in screen itself. */
    public static void refreshLogin(Context context) {
        prefs(context).edit().putLong("login_time", System.currentTimeMillis()).commit();
    }

    /** A sign-in completed: hasLoginInfo holds until the session is cleared. */
    public static void syncLogin(Context context) {
        prefs(context).edit().putBoolean("login_info", true).commit();
    }

    public static boolean hasLoginInfo(Context context) {
        return prefs(context).getBoolean("login_info", false);
    }

    public static void clearSession(Context context) {
        prefs(context).edit().remove("token").remove("uid").remove("login_info").commit();
    }

    public static void clearUserData(Context context) {
        prefs(context).edit().remove("user_name").remove("sms_paid").remove("default_type").commit();
    }

    /** The order being paid gets the stored user when it names none. */
    public static void loadAccount(Context context) {
        PaymentInfo order = ByteStringConverter.getPaymentInfo();
        if (order != null && order.getUserName() == null) {
            order.setUserName(getUserName(context));
        }
    }

    /** Loads the SMS channels that the last pre-fetch stored, unless some are loaded already. */
    public static void loadConfig(Context context) {
        if (ByteStringConverter.getSmsInfo() == null && getSmsInfo(context) != null) {
            try {
                ByteStringConverter.setSmsInfo(ResponseParser.parseSmsInfo(getSmsInfo(context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getDefaultChargeType(Context context) {
        return prefs(context).getString("default_type", null);
    }

    public static void setDefaultChargeType(Context context, String type) {
        prefs(context).edit().putString("default_type", type).commit();
    }

    /** Until the server has listed its charge types, each method of EventCenter counts as available. */
    public static boolean isChargeTypeAvailable(Context context, String type) {
        String types = prefs(context).getString("types", null);
        return types == null || Arrays.asList(types.split(",")).contains(type);
    }

    /** A type this SDK has a screen for, and that the server takes. */
    public static boolean isChargeTypeConfigured(Context context, String type) {
        return EventCenter.getChargeType(type) != null && isChargeTypeAvailable(context, type);
    }

    public static ArmServiceConnection[] getPaymentMethods(Context context, boolean all) {
        ArrayList<ArmServiceConnection> methods = new ArrayList<ArmServiceConnection>();
        for (ArmServiceConnection method : EventCenter.getMethods()) {
            if (all || isChargeTypeAvailable(context, method.getType())) {
                methods.add(method);
            }
        }
        return methods.toArray(new ArmServiceConnection[methods.size()]);
    }

    public static void markCardInfoLoaded(Context context) {
        prefs(context).edit().putBoolean("card_info", true).commit();
    }

    public static boolean isChargeConfirmEnabled(Context context) {
        return prefs(context).getBoolean("charge_confirm", true);
    }

    public static void saveText(Context context, String text) {
        prefs(context).edit().putString("text", text).commit();
    }

    /** The charge types the server takes. */
    public static void saveChargeTypes(Context context, String[] types) {
        prefs(context).edit().putString("types", types == null ? null : TextUtils.join(",", types)).commit();
    }

    public static void saveSmsInfo(Context context, String smsInfo) {
        prefs(context).edit().putString("sms_info", smsInfo).commit();
    }

    public static String getSmsInfo(Context context) {
        return prefs(context).getString("sms_info", null);
    }

    public static void saveOperatorId(Context context, String operatorId) {
        prefs(context).edit().putString("operator", operatorId).commit();
    }

    /** Adds the amount of the order just paid by SMS to the SMS total. */
    public static void recordSmsPayment(Context context) {
        PaymentInfo order = ByteStringConverter.getPaymentInfo();
        int amount = order == null ? 0 : order.getAmount();
        prefs(context).edit().putInt("sms_paid", getPaidSmsAmount(context) + amount).commit();
    }

    public static int getPaidSmsAmount(Context context) {
        return prefs(context).getInt("sms_paid", 0);
    }
}
