/*
 * Routes an incoming charge request to one of three payment forms: a phone-card form, a card form
 * (also used for G coins), or a payment-method list. onCreate loads the shared PaymentInfo and
 * display state through ByteStringConverter, then picks a form from the "type" extra or, when the
 * flag is 1, from a stored default type. Charge types that need a login, when no valid login
 * exists, go to LoginActivity, whose result (request code 1) resumes the flow. Numeric dialog ids
 * tie onCreateDialog to onResult, which refocuses inputs, sends charge requests or finishes with
 * the coupon balance in the result intent.
 */
package com.vellazo.sdk.charge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellazo.sdk.account.LoginActivity;
import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.task.SmsInfoTask;
import com.vellazo.sdk.task.StringArrayTask;
import com.vellazo.sdk.task.TextTask;
import com.vellazo.sdk.core.EventCenter;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.ByteStringConverter;
import com.vellazo.sdk.ui.DialogCallback;
import com.vellazo.sdk.ui.DialogUtils;

import java.util.Stack;

public class ChargeActivity extends Activity implements DialogCallback {
    private boolean loading = false;
    /**
     * The three form fields stay null until the matching start method runs, so dialogs 4, 5 and 8
     * and the onResult cases that read them need that form to have been shown first.
     */
    private CardChargeTask cardChargeTask;
    private PaymentMethodList alipayChargeTask;
    private CardChargeForm phoneCardChargeTask;

    /**
     * Shared order data held by ByteStringConverter. It is fetched again after login because the
     * login flow may have replaced or updated it.
     */
    public PaymentInfo paymentManager;

    /**
     * Charge type string such as "phonecard", "g" or "alipay". It selects the form in startPayment
     * and the success text of dialog 8.
     */
    public String chargeType;
    /**
     * Compared with the current time in isSessionExpired.
     */
    public long lastActivityTime;

    /**
     * Formatted into failure dialogs 9, 10 and 14. onResult case 14 resets it to 0.
     */
    int errorCode;

    protected String sessionId;
    protected String username;
    /**
     * Set from the login result. It is returned as "jifengquan_balance", with extraBalance added
     * on success.
     */
    protected int couponBalance;
    protected int extraBalance;
    /**
     * Raw Stack of String charge types. The Back key pops it to reopen an earlier type, and the
     * string "null" stands for the payment-method list.
     */
    public Stack typeStack;
    /**
     * Read from the intent extra, and 0 when the key is absent. A value of 1 allows creating an
     * empty PaymentInfo, enables the stored default type and clears shared caches in onDestroy.
     */
    public int chargeFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initState may call finish, so the isFinishing check stops any form from opening on a
        // dead activity.
        initState();
        if (isFinishing()) {
            return;
        }

        dispatchChargeType();

    }

    private void initState() {
        // getExtras() must not be null here, or this line throws. A missing flag key reads as 0.
        chargeFlag = this.getIntent().getExtras().getInt(
                "com.mappn.sdk.chargeactivity.flag");

        paymentManager = ByteStringConverter.getPaymentInfo();
        // Without stored payment info, only flag 1 continues. It saves a fresh PaymentInfo so that
        // later getPaymentInfo calls, as in startPayment, return it. Any other flag ends with
        // result code 1.
        if (paymentManager == null) {
            if (1 != chargeFlag) {
                setResult(1);
                finish();
                return;
            }

            paymentManager = new PaymentInfo();
            ByteStringConverter.savePaymentInfo(paymentManager);

        }
        Context context = getApplicationContext();

        // These calls are skipped when the activity finished above.
        ByteStringConverter.initContext(context);

        ByteStringConverter.setActivity(this);

        ByteStringConverter.initDisplay(this);

        errorCode = 0;

        typeStack = new Stack();
    }

    private void dispatchChargeType() {
        // An explicit "type" extra wins. With flag 1, a stored default type is used next, and if
        // there is none the method list opens. Any other flag goes straight to the method list.
        if (getIntent().hasExtra("type")) {
            this.chargeType = getIntent().getStringExtra("type");

            startPayment(chargeType);

        } else if (1 == chargeFlag) {
            String type = AppSettings.getDefaultChargeType(getApplicationContext());
            if (type != null) {
                this.chargeType = type;

                startPayment(chargeType);
            } else {
                startAlipayCharge(false);
            }
        } else {
            startAlipayCharge(false);
        }
    }

    /**
     * These ids are the same numbers onResult switches on. Dialogs created with a null callback
     * (0, 11, 13, 15, 16, 19) have no follow-up there. DialogUtils' click and cancel listeners remove
     * the dialog, so each showing builds it again with the values current then.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        // Ids 4, 5 and 8 read phoneCardChargeTask or cardChargeTask fields, so they must only be
        // shown after that form exists.
        case 0:
            dialog = DialogUtils.createConfirmDialog(this, id, "面额不能为空", null);
            break;
        case 1:
            dialog = DialogUtils.createConfirmDialog(this, id, "卡号不能为空", this);
            break;
        case 2:
            dialog = DialogUtils.createConfirmDialog(this, id, "密码不能为空", this);
            break;
        case 3:
            dialog = DialogUtils.createConfirmDialog(this, id, "您输入的卡号位数不对，请检查。", this);
            break;
        case 4:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format(
                    "您输入的密码位数有误，%s的密码应为%d位", phoneCardChargeTask.selectedItem.name,
                    phoneCardChargeTask.selectedItem.passwordLength), this);
            break;
        case 5:
            dialog = DialogUtils.createSimpleDialog(this, id, Html.fromHtml(String.format(
                    "您将使用一张%d元面额的%s充值，请确认。" + "<br />"
                            + "<font color='red'>如果您选择的面值与充值卡不一致，将导致充值失败。</font>",
                    phoneCardChargeTask.amounts[phoneCardChargeTask.selectedAmountIndex],
                    phoneCardChargeTask.selectedItem.name)),
                    this);
            break;
        case 6:
            dialog = DialogUtils.createProgressDialog(this, id, "充值可能持续2-3分钟，请耐心等待。",
                    false, null);
            break;
        case 7:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format(
                    "充值操作已超时，但可能已经充值成功，请点击确定查看星辰券是否已增加。", errorCode), this);
            break;
        case 8:
            String message = "充值成功";
            // Phone card: 1 yuan buys 10 coupons, so an amount of 50 reports 500 coupons. G type:
            // the input counts coupons, each costing 60 G coins, so an input of 5 reports 300 G
            // coins. Input that is not a number throws from parseInt.
            if ("phonecard".equals(chargeType)) {
                message = String.format("成功充值%d元，兑换%d星辰券",
                        phoneCardChargeTask.amounts[phoneCardChargeTask.selectedAmountIndex],
                        phoneCardChargeTask.amounts[phoneCardChargeTask.selectedAmountIndex] * 10);
            } else if ("g".equals(chargeType)) {
                int amount = Integer.parseInt(cardChargeTask.amountInput.getText().toString());
                message = String.format("兑换成功！\n您使用了%dG币兑换了%d星辰券。", amount * 60, amount);

            }
            dialog = DialogUtils.createMessageDialog(this, id, "注意", Html.fromHtml(message), this);
            break;
        case 9:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format(
                    "充值失败，代码：%d。请稍后登录xingchen.example查询充值记录，或致电星辰网客服4000-100-200", errorCode),
                    this);
            break;

        case 10:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format(
                    "充值失败，代码：%d。请稍后登录xingchen.example查询充值记录，或致电星辰网客服4000-100-200", errorCode),
                    this);
            break;
        case 11:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format("该卡余额已不足，请更换充值卡后再试",
                    errorCode), null);
            break;
        case 12:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format("网络连接错误，请检查网络后再试。",
                    errorCode), this);
            break;
        case 13:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format(
                    "十分抱歉，卡号或者密码错误，请更换充值卡后再试", errorCode), null);
            break;
        case 14:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format(
                    "充值失败，代码：%d。请稍后登录xingchen.example查询充值记录，或致电星辰网客服4000-100-200", errorCode),
                    this);
            break;
        case 15:
            dialog = DialogUtils.createMessageDialog(this, id, "注意", "用户可购买以下各种充值卡进行充值："
                    + "\n中国移动充值卡：全国通用的神州行等移动品牌的话费充值卡（17位序列号），"
                    + "及广东、辽宁、江苏、浙江、福建充值卡。各地报刊亭及移动特约销售点有售。" + "\n中国联通一卡充：全国通用的联通品牌话费充值卡，各地报刊亭及联通特约销售点有售。"
                    + "\n中国电信充值卡：全国通用的电信品牌话费充值卡，各地报刊亭及电信特约销售点有售。"
                    + "\n用户在充值后，对应的金额将存放在用户的帐号中，可用于兑换购买星辰市场中各种应用和服务，1元面值可兑换10星辰券，"
                    + "并同样适用星辰论坛所有商品兑换。", null);
            break;
        case 16:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format("请选择电话卡类型",
                    errorCode), null);
            break;
        case 17:
            dialog = DialogUtils.createProgressDialog(this, id, "连接服务器，请稍等...", false, null);
            break;
        case 18:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format("您的G币余额不足",
                    errorCode), this);
            break;
        case 19:
            dialog = DialogUtils.createConfirmDialog(this, id, String.format("您输入的星辰券数量有误，请重新输入",
                    errorCode), null);
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onResult(int tag) {
        switch (tag) {
        case 1:
            phoneCardChargeTask.cardNumberInput.requestFocus();
            break;
        case 2:
            phoneCardChargeTask.passwordInput.requestFocus();
            break;
        case 3:
            phoneCardChargeTask.cardNumberInput.requestFocus();
            break;
        case 4:
            phoneCardChargeTask.passwordInput.requestFocus();
            break;
        case 5:
            // The progress dialog opens before the request is sent, and the form is passed as the
            // request's callback target along with the order id and description.
            showDialog(6);
            LoginRequester.requestPhoneCardCharge(getApplicationContext(), phoneCardChargeTask,
                    phoneCardChargeTask.order,
                    paymentManager.getOrderId(), paymentManager.getPayDesc());
            break;
        case 7:
            // After the fall-through, case 8 replaces this extra on the same intent. The final
            // result therefore carries couponBalance + extraBalance and the username.
            Intent result0 = getIntent().putExtra("jifengquan_balance",
                    couponBalance);

            String un2 = paymentManager.getUserName();

            if ((null == username) && (null != un2)) {
                username = un2;
            }
            setResult(RESULT_OK, result0);
            finish();
            // falls through to case 8
        case 8:
            // A username from login takes priority. The order's username is used only when none
            // came back.
            String un = paymentManager.getUserName();

            if ((null == username) && (null != un)) {
                username = un;
            }
            Intent result = getIntent().putExtra("jifengquan_balance",
                    couponBalance + extraBalance).putExtra("key.username",
                    username);
            setResult(RESULT_OK, result);
            finish();
            break;
        case 9:
            // Failure dialogs 9, 10, 12 and 14 all reopen the payment-method list when confirmed.
            startAlipayCharge(true);
            break;
        case 10:
            startAlipayCharge(true);
            break;
        case 12:
            startAlipayCharge(true);
            break;
        case 14:
            this.errorCode = 0;
            startAlipayCharge(true);
            break;
        case 18:
            // Confirming dialog 18 shows progress dialog 17 and sends the G-coin request with the
            // card form as its callback.
            showDialog(17);
            LoginRequester.requestGCoinCharge(getApplicationContext(), cardChargeTask);
            break;
        default:
        }
    }

    @Override
    public void onNegativeResult(int dialogId) {

    }

    public void startPayment(String chargeType) {
        // This checks the field chargeType, not the parameter. Every caller in this class passes
        // that same field, so the two match.
        boolean hasConfiged = AppSettings.isChargeTypeConfigured(this, this.chargeType);

        PaymentInfo paymentManager = ByteStringConverter.getPaymentInfo();

        // A login counts only with saved login info, a user id other than -1, a token and an order
        // username. If any is missing, login opens and onActivityResult retries this method
        // afterwards.
        if ((AppSettings.hasLoginInfo(this)) && (AppSettings.getUserId(this) != -1L)
                && (AppSettings.getToken(this) != null) && (paymentManager.getUserName() != null)) {

        } else {
            openLogin();
            return;
        }
        // A configured phone card opens the phone-card form, any other configured type opens the
        // card form, and an unconfigured type opens the method list.
        if (("phonecard".equals(chargeType)) && (hasConfiged)) {
            startPhoneCardCharge();
        } else if (hasConfiged) {
            startCardCharge();
        } else {
            startAlipayCharge(true);
        }
    }

    public void startAlipayCharge(boolean setDefault) {
        // Each start method takes the form's shared instance from getInstance and binds it to this
        // activity with init before show.
        this.alipayChargeTask = PaymentMethodList.getInstance();
        this.alipayChargeTask.init(this);
        this.alipayChargeTask.show();
    }

    public void startCardCharge() {

        this.cardChargeTask = CardChargeTask.getInstance();
        this.cardChargeTask.init(this);
        this.cardChargeTask.show();
    }

    public void startPhoneCardCharge() {
        this.phoneCardChargeTask = CardChargeForm.getInstance();
        this.phoneCardChargeTask.init(this);
        this.phoneCardChargeTask.show();
    }

    public void openLogin() {
        Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
        // Request code 1 routes the answer to onActivityResult. The charge type travels along so
        // login knows which payment to resume.
        intent.putExtra("type", chargeType);

        if (1 == chargeFlag) {
            intent.putExtra("com.mappn.sdk.loginactivity.flag", 0);
        }

        startActivityForResult(intent, 1);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        String type;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // With earlier types on the stack, Back reopens the previous one and consumes the key
            // instead of closing.
            if (!typeStack.empty()) {
                type = (String) typeStack.pop();
                if (("null").equals(type)) {
                    startAlipayCharge(false);
                } else {
                    chargeType = type;

                    startPayment(chargeType);
                }

                return true;
            }
            // The balance extra exists only after a login result, so a charge that logged in
            // returns result 0 with the username. Otherwise it returns 1. Either way super then
            // handles Back.
            if (getIntent().hasExtra("jifengquan_balance")) {
                username = paymentManager.getUserName();
                if (username != null) {
                    this.getIntent().putExtra("key.username", username);
                }
                setResult(0, getIntent());

            } else {
                setResult(1, getIntent());
            }

            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the balance and username are copied into this activity's own intent, so later
        // setResult calls on getIntent() carry them.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case 1:
                couponBalance = data.getIntExtra("jifengquan_balance", 0);
                username = data.getStringExtra("key.username");
                this.getIntent().putExtra("jifengquan_balance",
                        couponBalance);
                this.getIntent().putExtra("key.username", username);
                // For a phone card, login leads straight to the phone card form. Other types
                // fill in a missing order username and retry startPayment, which now passes the
                // login check.
                if ("phonecard".equals(chargeType)) {
                    startPhoneCardCharge();
                } else {
                    paymentManager = ByteStringConverter.getPaymentInfo();

                    String un = paymentManager.getUserName();
                    if (un == null) {
                        paymentManager.setUserName(username);
                    }
                    startPayment(chargeType);
                }
                break;
            default:
            }
        } else if (RESULT_CANCELED == resultCode
                || (1 == resultCode)) {
            switch (requestCode) {
            case 1:
                if ("alipay".equals(this.chargeType) || "g".equals(this.chargeType)) {
                    this.setResult(1);

                    if (this.typeStack.size() > 0) {
                        this.typeStack.pop();
                    } else {
                        finish();
                    }
                }
                break;
            default:
            }
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The card form is the only form released here.
        if (cardChargeTask != null) {
            cardChargeTask.release();
        }

        // Only a flag-1 launch clears the shared converter, event and task caches, so the next
        // launch starts from fresh state.
        if (1 == chargeFlag) {
            ByteStringConverter.clear();
            EventCenter.clear();

            // 清空缓存的数据
            StringArrayTask.resetState();
            TextTask.resetState();
            SmsInfoTask.resetState();
        }
    }

    public boolean isSessionExpired() {
        // 174000 ms is 174 seconds. With lastActivityTime at 10000, the session counts as expired
        // once the clock passes 184000.
        return System.currentTimeMillis() - this.lastActivityTime > 174000;
    }

    public RelativeLayout buildTitleBar() {
        setTitle("星辰支付");
        // getChargeType must return an entry for the current chargeType, since both its name and
        // its icon are used unguarded.
        String tn = EventCenter.getChargeType(chargeType).getName();

        RelativeLayout rl = new RelativeLayout(getApplicationContext());
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rl.setGravity(Gravity.CENTER_VERTICAL);
        // Normal density loads the plain image, and any other density loads the _hdpi variant.
        rl.setBackgroundDrawable(ByteStringConverter.loadDrawable(ByteStringConverter.isNormalDensity() ? "title_background.png"
                : "title_background_hdpi.png"));

        TextView tv = new TextView(getApplicationContext());

        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextSize(23);
        tv.setPadding(0, 10, 0, 10);
        // Titles are cut to 7 characters, so a 10-character name shows only its first 7.
        tv.setText(tn.subSequence(0, Math.min(7, tn.length())));
        tv.setCompoundDrawablePadding(10);
        tv.setCompoundDrawablesWithIntrinsicBounds(EventCenter.getChargeType(chargeType).getIcon(), null, null, null);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0xFF0000);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, which switches the rule on.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

        rl.addView(tv, params);

        ImageView iv = new ImageView(getApplicationContext());
        iv.setImageDrawable(ByteStringConverter.loadDrawable(ByteStringConverter.isNormalDensity() ? "gfan-logo-half.png"
                : "gfan-logo-half_hdpi.png"));
        iv.setPadding(0, 10, 0, 10);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params.rightMargin = 10;

        rl.addView(iv, params);

        TextView change = new TextView(getApplicationContext());
        change.setGravity(Gravity.CENTER_VERTICAL);
        change.setSingleLine();
        change.setId(1);
        change.setFocusable(true);
        change.setClickable(true);
        change.setLinkTextColor(Color.WHITE);
        // The anchor only styles the text as a link. Taps go to ExchangeClickListener, set on the
        // next line.
        change.setText(Html.fromHtml("<u><a href='http://a'>更改充值方式</a></u>"));
        change.setOnClickListener(new ExchangeClickListener(this));
        change.setPadding(0, 10, 0, 10);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rl.addView(change, params);

        return rl;
    }

    public ExchangeDialogHelper createExchangeHelper() {
        // This activity is passed both as the context and as the helper's owner, and build()
        // returns the helper ready to use.
        return new ExchangeDialogHelper(this, this).build();
    }
}
