/*
 * Runs account sign-in and sign-up for a caller that passes an integer mode flag in the intent
 * extras. onCreate reads the flag and shows LoginFormView or RegisterView as content, and those
 * views send requests and hand replies back through parseResponse and handleResult. A login reply
 * stores the user, starts a ChainHead task and requests a balance. The balance reply calls
 * finishWithResult, which returns RESULT_OK with name, uid, email, password, token and balance
 * extras. Cancelling reports RESULT_FIRST_USER.
 */
package com.vellazo.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.net.ResponseParser;
import com.vellazo.sdk.task.ChainHead;
import com.vellazo.sdk.task.TaskCallback;
import com.vellazo.sdk.payment.PaymentInfo;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.DialogUtils;
import com.vellazo.sdk.ui.ByteStringConverter;

import java.util.ArrayList;

import org.apache.http.HttpResponse;

public class LoginActivity extends Activity implements TaskCallback {
    private LoginFormView loginView;
    /**
     * Mode flag from the launching intent, 0 when there are no extras; flags 1 and 5 open
     * registration first.
     */
    private int loginFlag;
    /**
     * Flag at the time a form was shown; finishWithResult uses it to choose which progress dialog
     * to close and which toast text to show.
     */
    private int dialogMode;
    /**
     * Null until a login reply arrives, then the launching intent itself, which is what
     * finishWithResult passes to setResult.
     */
    private Intent resultIntent;
    /**
     * First flag read, restored by the back key when it switches forms.
     */
    private int initialFlag;

    public static final Object lock = new Object();
    public static int sequence = 0;
    private RegisterView registerView;

    /**
     * 初始化
     */
    private void initFromIntent() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            loginFlag = extras.getInt("com.mappn.sdk.loginactivity.flag", 0);
        } else {
            loginFlag = 0;
        }
        initialFlag = loginFlag;
        // 没有当前订单时：普通登录新建一个，标记5照常继续，其余直接结束
        ByteStringConverter.initContext(getApplicationContext());
        if (ByteStringConverter.getPaymentInfo() == null) {
            if (loginFlag == 0) {
                ByteStringConverter.savePaymentInfo(new PaymentInfo());
            } else if (5 != loginFlag) {
				// Without an order, flags other than 0 and 5 cancel at once; flag 5 goes on with
				// no order, so saveLogin later copies nothing.
				setResult(Activity.RESULT_FIRST_USER);
                finish();
                return;
            }
        }
        ByteStringConverter.setActivity(this);
    }

    /**
     * The body is always read first; actions 0-2 become the login list, 18 the balance, and other
     * actions or parse errors give null.
     */
    public Object parseResponse(int action, HttpResponse response) {
        Object result = null;
        String content = ByteStringConverter.readResponse(action, response);
        switch (action) {
        case 0:
        case 1:
        case 2:
            try {
                result = ResponseParser.parseLoginInfo(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case 18:
            try {
                result = ResponseParser.parseBalance(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
        return result;
    }

    /**
     * 显示登陆表单
     */
    public void showLoginView() {
        dialogMode = loginFlag;
        loginView = LoginFormView.getInstance();
        loginView.init(this);
        loginView.show();
    }

    /**
     * 处理返回的结果（登陆，请求积分券余额）
     */
    @SuppressWarnings("unchecked")
    public void handleResult(int action, Object result, String password, ResponseListener listener) {
        // Actions 0 and 1 expect the parseLoginInfo list ordered name, uid digits, email, token; a
        // shorter list or a non-numeric uid throws here.
        switch (action) {
        case 0:
        case 1:
			ArrayList<String> userLoginInfo = (ArrayList<String>) result;
			String userName = (String) userLoginInfo.get(0);
			int userId = Integer.parseInt((String) userLoginInfo.get(1));
            String email = (String) userLoginInfo.get(2);
			String token = (String) userLoginInfo.get(3);

            // getIntent returns this same object each call, so the balance extra added below also
            // lands in resultIntent.
            resultIntent = getIntent();
            resultIntent.putExtra("key.username", userName);
            resultIntent.putExtra("key.uid", userId);
            resultIntent.putExtra("key.email", email);
            resultIntent.putExtra("key.password", password);
            resultIntent.putExtra("key.token", token);

            if (loginFlag == 0) {
                AppSettings.refreshLogin(getApplicationContext());
            } else if (loginFlag == 0) {
            }

            // Only flags 0, 1 and 5 save the user and wait for a balance; flag 3, for example,
            // finishes at once with balance 0.
            if (loginFlag != 0 && loginFlag != 0 && loginFlag != 1 && loginFlag != 5) {
                getIntent().putExtra("jifengquan_balance", 0);
                finishWithResult();
            } else {
                saveLogin(userName, password, userId);
                new ChainHead(getApplicationContext(), this).execute();
				AppSettings.syncLogin(getApplicationContext());
				// The reply comes back to this listener as action 18, re-entering this method to
				// finish.
				LoginRequester.requestBalance(getApplicationContext(), listener);
            }
            break;
        case 18:
            // Null or non-numeric input leaves 0 because the parse error is caught; "37" gives 37.
            int balance = 0;
            try {
                balance = Integer.parseInt((String) result);

            } catch (Exception e) {
            }
            getIntent().putExtra("jifengquan_balance", balance);
            finishWithResult();
            break;
        }
    }

    /**
     * Nothing is done on task completion; finishing is driven by the balance reply instead.
     */
    @Override
    public void onComplete() {
    }

    /**
     * 保存用户信息，方便下次
     * 
     * @param userName
     * @param password
     * @param uid
     */
    public void saveLogin(String userName, String password, int uid) {
        // The password is not stored with the user; it is only copied onto the current order, if
        // one exists.
        AppSettings.saveUser(this, uid, userName);
        PaymentInfo order = ByteStringConverter.getPaymentInfo();
        if (order != null) {
            order.setUserName(userName);
            order.setPassword(password);
        }
    }

    /**
     * 显示注册表单
     */
    public void showRegisterView() {
        dialogMode = loginFlag;
        registerView = RegisterView.getInstance();
        registerView.init(this);
        registerView.show();
    }

    /**
     * 完成，返回登陆信息
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        // Modes 1 and 5 mean registration was active, so its progress dialog 12 is closed; other
        // modes close login dialog 0. The IllegalArgumentException that dismissDialog throws for a
        // never-shown id is ignored.
        if (1 != dialogMode && 5 != dialogMode) {
            try {
                dismissDialog(0);
            } catch (IllegalArgumentException e) {
            }
            Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
        } else {
            try {
                dismissDialog(12);
            } catch (IllegalArgumentException e) {
            }
            Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
        if (loginFlag == 1 || loginFlag == 5) {
            showRegisterView();
        } else {
            showLoginView();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Ids match the form views' showDialog calls: 0 and 12 are progress dialogs, 1-3 are login
        // checks and 4-11 are registration checks. Id 11 reads registerView, so it needs
        // showRegisterView to have run first.
        switch (id) {
        case 0:
            dialog = DialogUtils.createProgressDialog(this, id, "登录中", false, null);
            break;
        case 11:
            dialog = DialogUtils.createConfirmDialog(this, id, registerView.getMessage(), null);
            break;
        case 1:
            dialog = DialogUtils.createConfirmDialog(this, id, "请输入帐号和密码。", null);
            break;
        case 2:
            dialog = DialogUtils.createConfirmDialog(this, id, "密码为空，请输入密码。", null);
            break;
        case 3:
            dialog = DialogUtils.createConfirmDialog(this, id, "用户名为空，请输入用户名。", null);
            break;
        case 4:
            dialog = DialogUtils.createConfirmDialog(this, id, "用户名必须大于等于3个字符。", null);
            break;
        case 5:
            dialog = DialogUtils.createConfirmDialog(this, id, "用户名必须小于等于15个字符。", null);
            break;
        case 6:
            dialog = DialogUtils.createConfirmDialog(this, id, "密码不能为空。", null);
            break;
        case 7:
            dialog = DialogUtils.createConfirmDialog(this, id, "确认密码不能为空。", null);
            break;
        case 8:
            dialog = DialogUtils.createConfirmDialog(this, id, "您输入的两次密码不一致，请检查。", null);
            break;
        case 9:
            dialog = DialogUtils.createConfirmDialog(this, id, "邮箱不能为空。", null);
            break;
        case 10:
            dialog = DialogUtils.createConfirmDialog(this, id, "非法的邮件格式。", null);
            break;
        case 12:
            dialog = DialogUtils.createProgressDialog(this, id, "注册中，请勿关闭程序。", false, null);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back on registration when launched with flag 0 returns to login, and back on login
            // when launched with 1 or 5 returns to registration, both consuming the key; otherwise
            // the cancel code is set and default handling finishes the activity.
            if ((1 == dialogMode || 5 == dialogMode)
                    && (initialFlag == 0 || initialFlag == 0)) {
                loginFlag = initialFlag;
                showLoginView();
                return true;
            } else if ((dialogMode == 0 || dialogMode == 0)
                    && (1 == initialFlag || 5 == initialFlag)) {
                loginFlag = initialFlag;
                showRegisterView();
                return true;
            } else {
                setResult(Activity.RESULT_FIRST_USER);
                return super.onKeyDown(keyCode, event);
            }
        }
        setResult(Activity.RESULT_FIRST_USER);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialogs are reused per id, so a copy still showing is closed before it is prepared
        // again.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPrepareDialog(id, dialog);
    }
}
