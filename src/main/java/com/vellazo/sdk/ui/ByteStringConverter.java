package com.vellazo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellazo.sdk.charge.model.CardTypeList;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.payment.sms.SmsChannelSelector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The SDK's shared state (context, current screen, display density, the order being paid, loaded
 * card types and SMS channels) and the helpers its screens share.
 */
public class ByteStringConverter {
    private static Context context;
    private static Activity activity;
    private static float density = 1f;
    private static PaymentInfo paymentInfo;
    private static CardTypeList cardTypeList;
    private static SmsChannelSelector smsInfo;

    public static void initContext(Context context) {
        ByteStringConverter.context = context.getApplicationContext();
        density = context.getResources().getDisplayMetrics().density;
    }

    public static void setActivity(Activity activity) {
        ByteStringConverter.activity = activity;
    }

    public static void initDisplay(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static boolean isNormalDensity() {
        return density <= 1f;
    }

    /** Forgets the order, the loaded data and the screen. */
    public static void clear() {
        activity = null;
        paymentInfo = null;
        cardTypeList = null;
        smsInfo = null;
    }

    public static PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public static void savePaymentInfo(PaymentInfo info) {
        paymentInfo = info;
    }

    public static CardTypeList getCardTypeList() {
        return cardTypeList;
    }

    public static void setCardTypeList(CardTypeList list) {
        cardTypeList = list;
    }

    public static SmsChannelSelector getSmsInfo() {
        return smsInfo;
    }

    public static void setSmsInfo(SmsChannelSelector selector) {
        smsInfo = selector;
    }

    /** Meta-data com.mappn.sdk.appkey of the application. */
    public static String getAppKey(Context context) throws PackageManager.NameNotFoundException {
        return metaData(context, "com.mappn.sdk.appkey");
    }

    /** Meta-data com.mappn.sdk.cpid of the application. */
    public static String getCpId(Context context) throws PackageManager.NameNotFoundException {
        return metaData(context, "com.mappn.sdk.cpid");
    }

    private static String metaData(Context context, String name) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.get(name).toString();
    }

    /** The body of a reply, or null when it can't be read. */
    public static String readResponse(int id, HttpResponse response) {
        try {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String errorMessage(int code) {
        switch (code) {
        case -1:
            return "网络连接错误，请检查网络后再试。";
        case 211:
            return "用户名或密码错误。";
        case 212:
            return "暂时无法注册，请稍后再试。";
        case 213:
            return "用户名只能包含文字、数字和下划线。";
        case 214:
            return "该用户名已被注册。";
        default:
            return String.format("操作失败，代码：%d", code);
        }
    }

    public static String readAsset(String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** An image of the assets, or null (also before any screen has set the context). */
    public static Drawable loadDrawable(String name) {
        if (context == null) {
            return null;
        }
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return Drawable.createFromStream(in, name);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static View createTitleView(Activity activity, String title) {
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setBackgroundDrawable(loadDrawable(isNormalDensity() ? "title_background.png"
                : "title_background_hdpi.png"));
        return titleView;
    }

    public static View createDivider(Activity activity) {
        View divider = new View(activity);
        divider.setBackgroundColor(0xffc8c8c8);
        divider.setMinimumHeight(1);
        return divider;
    }

    public static View createFooterView(Activity activity) {
        return createDivider(activity);
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
