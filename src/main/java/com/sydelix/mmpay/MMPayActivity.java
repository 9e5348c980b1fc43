/*
 * An Android activity that runs a single in-app purchase through the PurchaseManager SDK. onCreate
 * reads the app id, key and five paycodes from an XML resource, builds the SDK client, and starts
 * its initialization under a progress dialog with the shared listener as callback. It then fills
 * the static amount-to-paycode map and reads the order details from the intent extras. checkOrder
 * and startPay later turn an amount string into a paycode and call orderProduct. errorMessages
 * maps each ResultCode to the text used by showInitToast and other code.
 */
package com.sydelix.mmpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import app.purchase.PurchaseCallback;
import app.purchase.PurchaseManager;
import app.purchase.ResultCode;

import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class MMPayActivity extends Activity {
    
    /**
     * Static, so every instance of this activity shares one map, and each onCreate overwrites the
     * same five keys with the paycodes it has just loaded. Lookups in startPay match the amount
     * extra as an exact string.
     */
    private static final HashMap paycodes = new HashMap();

    private PurchaseManager payClient;
    private RalnevanResource resource;
    /**
     * Passed as the last argument of the PurchaseManager constructor in onCreate.
     */
    private Boolean debug = true;

    private String appId;
    private String appKey;
    private String paycode1;
    private String paycode2;
    private String paycode5;
    private String paycode10;
    private String paycode15;

    /**
     * Keyed by ResultCode objects and filled once by initErrorMessages, so lookups depend on
     * ResultCode equality. A code that was never put returns null.
     */
    HashMap errorMessages = new HashMap();
    String orderId;
    private String payRandId;

    /**
     * Set to 3 by startPay right after orderProduct is called. Nothing in this class reads it.
     */
    int payStatus = 0;



    private final String waitingText = "请稍后...";
    private final String initText = "正在初始化,请稍后...";
    ProgressDialog progressDialog = null;
    private String orderNumber;
    private String amount;

    /**
     * Built from this activity during field initialization, before onCreate runs.
     */
    Handler handler = new PayHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order. The error texts and the config must be loaded
        // before the PurchaseManager is built, because appId and appKey stay null until loadConfig
        // sets them.
        super.onCreate(savedInstanceState);

        resource = RalnevanResource.getInstance();
        // Creates the CookieSyncManager singleton, because CookieSyncManager.getInstance throws if
        // it is called before createInstance.
        CookieSyncManager.createInstance(this);
        initErrorMessages();
        loadConfig();

        // Only the app id is printed. The key is masked here and in loadConfig.
        Log.i("wdp","wwddpp****appid: "+this.appId+" appkey:***");
        
        payClient = new PurchaseManager(this, appId, appKey, debug);
        payClient.setScreenSize(10000, 10000);
        
        showProgress(initText);
        // listener is a field initializer, so it is already set here even though it is declared
        // further down. Field initializers finish before onCreate is called.
        payClient.purchase(listener);

        // The map is filled after purchase() is called, so it is empty until this point. Any key
        // whose attribute was missing from the config maps to null.
        paycodes.put("1",paycode1);
        paycodes.put("2",paycode2);
        paycodes.put("5",paycode5);
        paycodes.put("10",paycode10);
        paycodes.put("15",paycode15);


        Bundle bundle = this.getIntent().getExtras();
        // With no extras the activity finishes. The SDK initialization above has already been
        // started by then.
        if (bundle != null) {
            this.orderNumber = bundle.getString("onum");
            this.amount = bundle.getString("amount");
            this.orderId = bundle.getString("orderid");
            this.payRandId = bundle.getString("payrandid");
        } else {
            this.finish();
        }
    }


    /**
     * Validates the order fields read in onCreate and starts billing only when amount, orderId and
     * payRandId are all non-null, otherwise closes the activity. orderNumber is not checked here,
     * because startPay falls back to 0 for it.
     */
    final void checkOrder() {
        //验证订单信息是否正确
        if (this.amount != null && this.orderId != null && this.payRandId != null)
            this.startPay();//启动计费
        else
            this.finish();
    }


    /**
     * Reads the first <pay> element of the XML resource registered as "alliance" and copies its
     * attributes into the id, key and paycode fields.
     */
    public void loadConfig() {
        XmlResourceParser settings = this.getResources().getXml(resource.xml.get("alliance"));
        try {
            // Walks the pull-parser events until the document ends, and stops early at the first
            // START_TAG named "pay". A later <pay> element is ignored.
            while (settings.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (settings.getEventType() == XmlResourceParser.START_TAG) {
                    if (settings.getName().equals("pay")) {
                        // getAttributeValue returns null for an attribute the tag does not have,
                        // so a missing itemPaycode leaves that field null.
                        this.appId = settings.getAttributeValue(null, "appid");
                        this.appKey = settings.getAttributeValue(null, "appkey");
                        this.paycode1 = settings.getAttributeValue(null, "itemPaycode1");
                        this.paycode2 = settings.getAttributeValue(null, "itemPaycode2");
                        this.paycode5 = settings.getAttributeValue(null, "itemPaycode5");
                        this.paycode10 = settings.getAttributeValue(null, "itemPaycode10");
                        this.paycode15 = settings.getAttributeValue(null, "itemPaycode15");
                        break;
                    }
                }
                // Advances to the next event. If next() throws, the loop stops and any field not
                // yet assigned stays null.
                settings.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }

        MLog.i("MMPayActivity", "@appid:" + appId);
        MLog.i("MMPayActivity", "@appkey:***");
        MLog.i("MMPayActivity", "@itemPaycode1:" + paycode1);
        MLog.i("MMPayActivity", "@itemPaycode2:" + paycode2);
        MLog.i("MMPayActivity", "@itemPaycode5:" + paycode5);
        MLog.i("MMPayActivity", "@itemPaycode10:" + paycode10);
        MLog.i("MMPayActivity", "@itemPaycode15:" + paycode15);
    }


    /**
     * Builds one indeterminate ProgressDialog with the "mm_layout" view the first time, then
     * reuses it. The isShowing check keeps repeated calls, such as one from onCreate and one from
     * startPay, from showing it twice.
     */
    void showProgress(String message) {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            View view = this.getLayoutInflater().inflate(resource.layout.get("mm_layout"), null);
            progressDialog.setView(view);
            progressDialog.setMessage("请稍后.....");
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Looks up the paycode for the amount extra and asks the SDK to order it, passing the parsed
     * order number and the shared listener.
     */
    private void startPay() {
        int _okey = 0;
        
        try {
            // orderNumber "12" gives 12. A null or non-numeric value such as "A12" throws
            // NumberFormatException, which is caught, so _okey stays 0.
            _okey = Integer.parseInt(orderNumber);
        } catch (Exception e) {
        }

        // The amount must equal one of the keys "1", "2", "5", "10" or "15" exactly. For example
        // "5" finds paycode5, while "5.0" or null finds nothing and the toast below is shown
        // instead.
        String paycode = (String) paycodes.get(amount);
        if (paycode == null) {
        	
        	MLog.e("@", "@paycode is null");
            Toast.makeText(this, "系统内部错误!",
                    Toast.LENGTH_SHORT).show();
    	
        } else {
        	showProgress("请稍后...");
            // The result arrives on listener, the same callback object that receives the
            // initialization result from onCreate.
            payClient.orderProduct(paycode, _okey, listener);
        	payStatus = 3;
        }
        

    }


    /**
     * A single PayResultListener created with this activity. It is shared by purchase() and
     * orderProduct().
     */
    PurchaseCallback listener = new PayResultListener(this);

    /**
     * Shows an "OK" dialog with the "icon" drawable. A null message is displayed as "Undefined
     * error", but the button listener still receives the original message, which may be null.
     */
    final void showAlert(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(resource.drawable.get("icon"));
        builder.setTitle("信息");
        builder.setMessage(message == null ? "Undefined error" : message);
        builder.setPositiveButton("OK", new FinishOnClickListener(this, message));
        builder.show();
    }

    //初始化错误信息
    private void initErrorMessages() {
        // Each put replaces any earlier entry with the same key, so if two ResultCode constants
        // compared equal, the later text would be kept.
        errorMessages.put(ResultCode.COPYRIGHT_VALIDATE_FAIL, new String("版权声明下载失败,版权声明校验失败"));
        errorMessages.put(ResultCode.COPYRIGHT_PARSE_FAIL, new String("版权声明下载失败,版权声明解析失败"));
        errorMessages.put(ResultCode.COPYRIGHT_NETWORK_FAIL, new String("版权声明下载失败,版权检查网络异常"));
        errorMessages.put(ResultCode.COPYRIGHT_NOT_FOUND, new String("版权声明下载失败,无法获得版权声明"));
        errorMessages.put(ResultCode.COPYRIGHT_LOCAL_LOADFAILED, new String("版权声明下载失败,本地版权文件读取失败"));
        errorMessages.put(ResultCode.COPYRIGHT_LOCAL_VALIDATE, new String("版权声明下载失败,本地版权文件无效"));
        errorMessages.put(ResultCode.AUTH_SUCCEED, new String("授权验证通过(该业务已订购)"));
        errorMessages.put(ResultCode.AUTH_NOT_DOWNLOAD, new String("您使用的程序不是移动应用商场下载的正式版本，请登录移动应用商场http://mm.10086.cn/，或使用MM客户端下载"));
        errorMessages.put(ResultCode.AUTH_VALIDATE_FAIL, new String("鉴权失败,授权信息校验失败"));
        errorMessages.put(ResultCode.AUTH_PARSE_FAIL, new String("鉴权失败,授权信息解析失败"));
        errorMessages.put(ResultCode.AUTH_NETWORK_FAIL, new String("网络错误,网络无连接"));
        errorMessages.put(ResultCode.AUTH_NOT_FOUND, new String("尚未该订购业务"));
        errorMessages.put(ResultCode.AUTH_FORBIDDEN, new String("鉴权失败,该业务已禁止订购"));
        errorMessages.put(ResultCode.AUTH_FROZEN, new String("鉴权失败,订购关系已暂停"));
        errorMessages.put(ResultCode.AUTH_PAYCODE_ERROR, new String("鉴权失败,计费点不存在"));
        errorMessages.put(ResultCode.AUTH_NO_AUTHORIZATION, new String("鉴权失败,该能力未被授权"));
        errorMessages.put(ResultCode.AUTH_CSSP_BUSY, new String("鉴权失败,系统忙，请稍候再试"));
        errorMessages.put(ResultCode.AUTH_OTHER_ERROR, new String("鉴权失败,系统内部错误"));
        errorMessages.put(ResultCode.AUTH_INVALID_USER, new String("鉴权失败,用户身份验证失败, 请重试"));
        errorMessages.put(ResultCode.AUTH_INVALID_APP, new String("鉴权失败,应用身份验证失败"));
        errorMessages.put(ResultCode.AUTH_LICENSE_ERROR, new String("鉴权失败,授权文件制作失败"));
        errorMessages.put(ResultCode.AUTH_INVALID_SIGN, new String("鉴权失败,数字签名错误"));
        errorMessages.put(ResultCode.AUTH_NO_ABILITY, new String("鉴权失败,能力不存在"));
        errorMessages.put(ResultCode.AUTH_NO_APP, new String("鉴权失败,应用不存在"));
        errorMessages.put(ResultCode.AUTH_TIME_LIMIT, new String("计费点尚在订购保护期内，请稍候再订购"));
        errorMessages.put(ResultCode.AUTH_UNDEFINED_ERROR, new String("鉴权失败,未定义错误"));
        errorMessages.put(ResultCode.AUTH_SDK_ERROR, new String("鉴权失败,SDK内部错误"));
        errorMessages.put(ResultCode.AUTH_NO_BUSINESS, new String("鉴权失败,业务不存在"));
        errorMessages.put(ResultCode.AUTH_INVALID_ORDERCOUNT, new String("订购个数超出限制"));
        errorMessages.put(ResultCode.AUTH_FORBID_ORDER, new String("非常抱歉,目前尚不能订购该业务"));
        errorMessages.put(ResultCode.AUTH_INVALID_SIDSIGN, new String("鉴权失败,sid签名生成出错！"));
        errorMessages.put(ResultCode.AUTH_STATICMARK_VERIFY_FAILED, new String("此应用未被认证,静态指纹校验错误"));
        errorMessages.put(ResultCode.AUTH_NO_DYQUESTION, new String("服务器端不存在此应用挑战问题，请稍后"));


        errorMessages.put(ResultCode.ENV_NOT_CMCC, new String("非移动用户，不能使用该业务"));
        errorMessages.put(ResultCode.ENV_NO_SIM, new String("安全凭证初始化失败，可能没有SIM卡"));
        errorMessages.put(ResultCode.ENV_NETWORK_FAIL, new String("设备网络无连接"));
        errorMessages.put(ResultCode.ENV_INIT_RUNNING, new String("SDK正在初始化 ,请稍后再试"));
        errorMessages.put(ResultCode.ENV_NOTSUPPORT_PAD, new String("非常抱歉 ,此版本SDK暂不支持无3G模组的平板电脑"));


        errorMessages.put(ResultCode.SUBSCRIBER_IDENTIFY_TIMEOUT, new String("用户身份识别超时(请检查网络连接)"));



        // Success codes such as BILL_SUCCEED are stored alongside failures, so this map holds the
        // display text for any outcome and not only for errors.
        errorMessages.put(ResultCode.BILL_SUCCEED, new String("订购成功"));
        errorMessages.put(ResultCode.BILL_PARSE_FAIL, new String("订购失败,订购结果解析失败"));
        errorMessages.put(ResultCode.BILL_NETWORK_FAIL, new String("订购失败,订购请求网络错误"));
        errorMessages.put(ResultCode.BILL_INTERNAL_FAIL, new String("订购失败,订购系统内部错误"));
        errorMessages.put(ResultCode.BILL_PW_FAIL, new String("订购失败,支付密码错误"));
        errorMessages.put(ResultCode.BILL_INVALID_SESSION, new String("订购失败,当前会话无效(超过重试次数)"));
        errorMessages.put(ResultCode.BILL_CSSP_BUSY, new String("订购失败,系统忙，请稍候再试"));
        errorMessages.put(ResultCode.BILL_INVALID_APP, new String("订购失败,应用身份验证失败"));
        errorMessages.put(ResultCode.BILL_LICENSE_ERROR, new String("订购失败,制作授权文件错误"));
        errorMessages.put(ResultCode.BILL_INVALID_SIGN, new String("订购失败,数字签名不正确"));
        errorMessages.put(ResultCode.BILL_NO_ABILITY, new String("订购失败,请求能力不存在"));
        errorMessages.put(ResultCode.BILL_NO_APP, new String("订购失败,应用不存在"));
        errorMessages.put(ResultCode.BILL_NO_BUSINESS, new String("订购失败,业务不存在"));
        errorMessages.put(ResultCode.BILL_UNDEFINED_ERROR, new String("订购失败,未定义错误"));
        errorMessages.put(ResultCode.BILL_SDK_ERROR, new String("订购失败,SDK内部错误"));
        errorMessages.put(ResultCode.BILL_INVALID_USER, new String("订购失败,身份验证失败, 请重试"));
        errorMessages.put(ResultCode.BILL_INVALID_LICENSE, new String("订购失败,返回的授权文件无效"));
        errorMessages.put(ResultCode.BILL_CANCEL_FAIL, new String("订购已取消"));
        errorMessages.put(ResultCode.BILL_INVALID_SIDSIGN, new String("订购失败,sid签名生成出错！"));
        errorMessages.put(ResultCode.BILL_DYMARK_CREATE_ERROR, new String("订购失败,应用动态指纹获取失败！"));
        errorMessages.put(ResultCode.BILL_SMSCODE_ERROR, new String("订购失败,短信验证码输入错误"));
        errorMessages.put(ResultCode.BILL_DYMARK_ERROR, new String("订购失败,动态指纹回答错误！"));

        errorMessages.put(ResultCode.UNSUB_SUCCEED, new String("退订成功"));
        errorMessages.put(ResultCode.UNSUB_NOT_FOUND, new String("退订失败,该业务未订购"));
        errorMessages.put(ResultCode.UNSUB_INTERNAL_ERROR, new String("退订失败,系统内部错误"));
        errorMessages.put(ResultCode.UNSUB_PARSE_FAIL, new String("退订失败,解析错误"));
        errorMessages.put(ResultCode.UNSUB_SDK_ERROR, new String("退订失败,SDK内部错误"));
        errorMessages.put(ResultCode.UNSUB_NETWORK_FAIL, new String("退订失败,网络连接错误"));
        errorMessages.put(ResultCode.UNSUB_NO_ABILITY, new String("退订失败,请求能力不存在"));
        errorMessages.put(ResultCode.UNSUB_NO_APP, new String("退订失败,应用不存在"));
        errorMessages.put(ResultCode.UNSUB_NO_AUTHORIZATION, new String("退订失败,该业务无法退订"));
        errorMessages.put(ResultCode.UNSUB_FORBIDDEN, new String("退订失败,该业务无法退订"));
        errorMessages.put(ResultCode.UNSUB_CSSP_BUSY, new String("退订失败,能力服务忙"));
        errorMessages.put(ResultCode.UNSUB_FROZEN, new String("退订失败,用户已订购，但订购关系暂停"));
        errorMessages.put(ResultCode.UNSUB_PAYCODE_ERROR, new String("退订失败,计费点代码错误或不存在"));
        errorMessages.put(ResultCode.UNSUB_LICENSE_ERROR, new String("退订失败,数字签名不正确"));
        errorMessages.put(ResultCode.UNSUB_INVALID_USER, new String("退订失败,用户身份验证失败"));

        errorMessages.put(ResultCode.QUERY_CSSP_BUSY, new String("查询失败,系统忙，请稍候再试"));
        errorMessages.put(ResultCode.QUERY_FROZEN, new String("查询失败,订购关系已暂停"));
        errorMessages.put(ResultCode.QUERY_INVALID_SIGN, new String("查询失败,数字签名不正确"));
        errorMessages.put(ResultCode.QUERY_INVALID_USER, new String("查询失败,身份验证失败, 请重试"));
        errorMessages.put(ResultCode.QUERY_LICENSE_ERROR, new String("查询失败,制作授权文件错误"));
        errorMessages.put(ResultCode.QUERY_NO_ABILITY, new String("查询失败：请求能力不存在"));
        errorMessages.put(ResultCode.QUERY_NO_APP, new String("查询失败,应用不存在"));
        errorMessages.put(ResultCode.QUERY_NO_AUTHORIZATION, new String("查询失败,没有授权调用该能力"));
        errorMessages.put(ResultCode.QUERY_OTHER_ERROR, new String("查询失败,系统内部错误"));
        errorMessages.put(ResultCode.QUERY_PAYCODE_ERROR, new String("查询失败,计费点不存在"));
        errorMessages.put(ResultCode.QUERY_NOT_FOUND, new String("用户未订购该业务"));


        errorMessages.put(ResultCode.AUTH_FORBID_CHECK_CERT, new String("软件错误,系统禁止客户端多个线程同时申请安全凭证！！！"));
        errorMessages.put(ResultCode.QUERY_NETWORK_FAIL, new String("查询失败,网络连接错误"));
        errorMessages.put(ResultCode.QUERY_INVALID_SIDSIGN, new String("查询失败,sid签名生成出错！"));
        errorMessages.put(ResultCode.CERT_IMSI_ERR, new String("安全凭证申请失败,您一天不能连续申请50次身份凭证"));
        errorMessages.put(ResultCode.CERT_NETWORK_FAIL, new String("安全凭证申请失败,网络连接失败"));
        errorMessages.put(ResultCode.CERT_PKI_ERR, new String("安全凭证申请失败,生成PKI密钥对失败"));
        errorMessages.put(ResultCode.CERT_PUBKEY_ERR, new String("安全凭证申请失败,获取公约失败"));
        errorMessages.put(ResultCode.CERT_SMS_ERR, new String("安全凭证申请失败,短信未到达"));
        errorMessages.put(ResultCode.CETRT_SID_ERR, new String("安全凭证申请失败,生成SID失败"));
        errorMessages.put(ResultCode.CERT_REQUEST_CANCEL, new String("安全凭证申请取消，请下次再申请"));
        errorMessages.put(ResultCode.CERT_IMEI_ERR, new String("SDK初始化失败，无法获取IMEI值"));
        errorMessages.put(ResultCode.CERT_APP_ERR, new String("SDK初始化失败，获取App路径失败"));
        errorMessages.put(ResultCode.CERT_CONFIG_ERR, new String("SDK初始化失败，读配置文件信息失败"));
        errorMessages.put(ResultCode.CERT_VALUE_ERR, new String("SDK初始化失败，传初始化值失败"));
        errorMessages.put(ResultCode.CERT_ORTHER_ERR, new String("SDK初始化失败，未知错误"));
        errorMessages.put(ResultCode.CERT_EXCEPTION, new String("用户身份无法识别(申请安全凭证失败)"));
        errorMessages.put(ResultCode.CERT_SUCCEED, new String("安全凭证申请成功!"));
        errorMessages.put(ResultCode.CERT_INIT_SUCCEED, new String("SDK初始化成功!"));

        errorMessages.put(ResultCode.CHANNEL_SUCCESS, new String("渠道ID读取正确!"));
        errorMessages.put(ResultCode.CHANNEL_ERROR, new String("渠道ID读取异常，请确认您所下载程序是从正确渠道下载！"));

    }


    /**
     * Prefixes the mapped text. For a ResultCode with no entry, get returns null and the string
     * concatenation shows the word "null" after the prefix.
     */
    void showInitToast(ResultCode resultCode) {
        Toast.makeText(this, "初始化：" + (String) errorMessages.get(resultCode), Toast.LENGTH_LONG).show();
    }


    /**
     * Dismisses the progress dialog if it is still showing when the activity is destroyed, since
     * Android reports a leaked window for a dialog left attached to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
