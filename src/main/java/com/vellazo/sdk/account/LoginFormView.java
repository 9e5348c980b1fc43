/*
 * Builds the login form inside LoginActivity, checks the two inputs, sends the login request and
 * relays every network callback back to the activity. One shared instance is reused across shows,
 * and the hosting activity is always cast to LoginActivity. A click on OK runs submitLogin, which
 * shows progress dialog 0 and calls LoginRequester.login with this as listener. Replies pass
 * through parseResponse; onSuccess then hands the result and the saved password to handleResult,
 * while onFailure closes the dialog and shows a toast. buildView lays out the form in code with
 * RelativeLayout rules that point at sibling view ids.
 */
package com.vellazo.sdk.account;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.ui.AppSettings;
import com.vellazo.sdk.ui.BaseActivityView;
import com.vellazo.sdk.ui.ByteStringConverter;

import org.apache.http.HttpResponse;

public class LoginFormView extends BaseActivityView implements View.OnClickListener, ResponseListener {
    private EditText userNameField;
    private EditText passwordField;
    private int pendingRequest;
    /**
     * Password from the last submit, kept because the reply does not carry it; handleResult puts
     * it in the result intent and saveLogin copies it onto the order.
     */
    private String pendingPassword;

    private static LoginFormView instance;

    private LoginFormView() {
    }

    /**
     * Lazily created and synchronized, so every activity gets the same object, which LoginActivity
     * passes through init before each show.
     */
    public static synchronized LoginFormView getInstance() {
        if (instance == null) {
            instance = new LoginFormView();
        }
        return instance;
    }

    private void applyFlagHint(TextView textView) {
        // The flag is read from the intent, not from the activity's loginFlag, so form switches
        // made with the back key never change the hint; 0 and unknown values hide the text with
        // GONE.
        int flag = ((LoginActivity) activity).getIntent().getIntExtra("com.mappn.sdk.loginactivity.flag", 0);
        switch (flag) {
        case 0:
            textView.setVisibility(View.GONE);
            break;
        case 1:
            textView.setText("您好，购买此内容，请先登录星桥帐号。");
            textView.setVisibility(View.VISIBLE);
            break;
        case 2:
            textView.setText("您好，使用支付宝购买前，您需要先登录星桥帐号。\n星桥网是支付宝的特约合作商家。");
            textView.setVisibility(View.VISIBLE);
            break;
        case 3:
            textView.setText("尊敬的用户，G币是星桥网的货币，请先登录星桥帐号。");
            textView.setVisibility(View.VISIBLE);
            break;
        case 4:
            textView.setText("操作已被记录。请登录星桥帐号，电话卡剩余金额将记录到您的星桥帐号内。如不登录，电话卡金额不会被扣除。");
            textView.setVisibility(View.VISIBLE);
            break;
        default:
            textView.setVisibility(View.GONE);
            break;
        }
    }

    private void submitLogin() {

        final String userName = userNameField.getText().toString();
        final String password = passwordField.getText().toString();
        // Checks run in this order: both fields empty gives dialog 1, then an empty password gives
        // 2, then an empty name gives 3. For example, name "abc" with no password shows 2.
        // Whitespace-only input counts as filled.
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
            ((LoginActivity) activity).showDialog(1);
            return;
        } else if (TextUtils.isEmpty(password)) {
            ((LoginActivity) activity).showDialog(2);
            return;
        } else if (TextUtils.isEmpty(userName)) {
            ((LoginActivity) activity).showDialog(3);
            return;
        }
        // Saved before sending so onSuccess can hand it on.
        pendingPassword = password;
        ((LoginActivity) activity).showDialog(0);
        LoginRequester.login(activity, this, userName, password);
    }

    @Override
    public Object parseResponse(int action, HttpResponse response) {
        return ((LoginActivity) activity).parseResponse(action, response);
    }

    @Override
    public void onFailure(int action, int error) {
        // A failed login (0) only closes the dialog and shows the mapped error, leaving the form
        // open for another try. A failed balance request (18) still finishes with the login data,
        // but with no balance extra. Failures for other actions are ignored.
        switch (action) {
        case 0:
            ((LoginActivity) activity).dismissDialog(0);
            Toast.makeText(activity, ByteStringConverter.errorMessage(error), Toast.LENGTH_SHORT).show();
            break;
        case 18:
            ((LoginActivity) activity).dismissDialog(0);
            Toast.makeText(activity, ByteStringConverter.errorMessage(error), Toast.LENGTH_SHORT).show();
            ((LoginActivity) activity).finishWithResult();
            break;
        }
    }

    @Override
    public void onSuccess(int action, Object result) {
        // Every success, including the balance reply, goes to handleResult; passing this as the
        // listener routes the balance request's callbacks back here.
        switch (action) {
        case 0:
            if (pendingRequest != 0) {
				AppSettings.refreshLogin(((LoginActivity) activity).getApplicationContext());
            }
            break;
        }
        ((LoginActivity) activity).handleResult(action, result, pendingPassword, this);
    }

    @Override
    public View buildView() {

        // View ids drive the RelativeLayout rules and must be unique among siblings of one layout.
        // lockView and okButton both use 1 but sit in different parents, and onClick relies on 0
        // and 1 to tell the register link from OK.
        View titleView = ByteStringConverter.createTitleView(activity, "登录");

        titleView.setId(10);
        // 锁图标和提示
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        lockParams.addRule(RelativeLayout.BELOW, titleView.getId());
        lockParams.setMargins(10, 5, 10, 10);
        TextView lockView = new TextView(activity);
        lockView.setLayoutParams(lockParams);
        lockView.setId(1);
        lockView.setCompoundDrawablePadding(10);
        lockView.setTextColor(0xff323232);
        String lockIcon;
        // Any density other than normal gets the hdpi icon.
        if (!ByteStringConverter.isNormalDensity()) {
            lockIcon = "lock_hdpi.png";
        } else {
            lockIcon = "lock.png";
        }
        lockView.setCompoundDrawablesWithIntrinsicBounds(ByteStringConverter.loadDrawable(lockIcon), null,
                null, null);
        // Called after the icon is set; it replaces the text and may hide the view entirely.
        applyFlagHint(lockView);

        // 分割线1
        View splitView = ByteStringConverter.createDivider(activity);
        splitView.setId(11);
        // Height is one raw pixel, not density scaled.
        RelativeLayout.LayoutParams splitLayout = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, (int) (1));
        splitLayout.addRule(RelativeLayout.BELOW, lockView.getId());
        splitView.setLayoutParams(splitLayout);

        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        accountParams.setMargins(10, 10, 10, 5);
        // No position rule is set, so this label sits at the top of formWrapView.
        TextView accountHint = new TextView(activity);
        accountHint.setLayoutParams(accountParams);
        accountHint.setId(2);
        accountHint.setText("星桥帐号:");
        accountHint.setTextColor(0xff323232);

        // 用户名
        RelativeLayout.LayoutParams userParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        userParams.addRule(RelativeLayout.BELOW, accountHint.getId());
        userParams.setMargins(10, 5, 10, 5);
        userNameField = new EditText(activity);
        userNameField.setLayoutParams(userParams);
        userNameField.setSingleLine();
        userNameField.setId(3);
        userNameField.setHint("用户名");
        userNameField.setTextColor(ColorStateList.valueOf(0xff323232));
        // 密码
        passwordField = new EditText(activity);
        passwordField.setId(4);
        passwordField.setHint("密码");
        passwordField.setSingleLine();
        passwordField.setInputType(0x00000080);
        passwordField.setTextColor(ColorStateList.valueOf(0xff323232));
        passwordField.setTransformationMethod(PasswordTransformationMethod
                .getInstance());
        RelativeLayout.LayoutParams passwordParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        passwordParams.addRule(RelativeLayout.BELOW, userNameField.getId());
        passwordParams.setMargins(10, 5, 10, 5);
        passwordField.setLayoutParams(passwordParams);
        // Prefilled with the stored user name when there is one; the password field is never
        // prefilled.
        if (AppSettings.getUserName(activity) != null) {
            userNameField.setText(AppSettings.getUserName(activity));
        }

        // 注册链接和确定按钮
        TextView registerView = new TextView(activity);
        registerView.setId(0);
        registerView.setClickable(true);
        registerView.setFocusable(true);
        // With no movement method set, the anchor only styles the text; the tap reaches onClick
        // through the view's own listener.
        registerView.setText(Html
                .fromHtml("还没有星桥帐号？<br/><u><a href='http://a'>立即创建</a></u>"));
        registerView.setOnClickListener(this);
        registerView.setTextColor(0xff323232);
        registerView.setLinkTextColor(0xffffA000);

        LinearLayout.LayoutParams layoutParamsForButton = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the OK button take the width of the row left over after the register text.
        layoutParamsForButton.weight = 1;
        layoutParamsForButton.topMargin = 10;
        Button okButton = new Button(activity);
        okButton.setId(1);
        okButton.setLayoutParams(layoutParamsForButton);
        okButton.setText("确定");
        okButton.setOnClickListener(this);

        RelativeLayout.LayoutParams layoutParamsForLine = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParamsForLine.setMargins(10, 0, 10, 5);
        // The row goes below the password field; formWrapView sits below the first divider, and
        // the second divider sits below formWrapView.
        layoutParamsForLine.addRule(RelativeLayout.BELOW, passwordField.getId());

        LinearLayout line = new LinearLayout(activity);
        line.setLayoutParams(layoutParamsForLine);
        line.addView(registerView);
        line.addView(okButton);

        RelativeLayout formWrapView = new RelativeLayout(activity);
        formWrapView.setId(7);
        formWrapView.setBackgroundColor(0xfff0fafa);
        RelativeLayout.LayoutParams formWrapLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        formWrapLayoutParams.addRule(RelativeLayout.BELOW, splitView.getId());

        formWrapView.setLayoutParams(formWrapLayoutParams);
        formWrapView.addView(accountHint);
        formWrapView.addView(userNameField);
        formWrapView.addView(passwordField);
        formWrapView.addView(line);

        RelativeLayout content = new RelativeLayout(activity);
        content.setBackgroundColor(Color.WHITE);
        content.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        content.addView(titleView);
        content.addView(lockView);
        content.addView(splitView);
        content.addView(formWrapView);

        View splitView1 = ByteStringConverter.createDivider(activity);
        RelativeLayout.LayoutParams splitLayout1 = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, (int) (1));

        splitLayout1.addRule(RelativeLayout.BELOW, formWrapView.getId());
        splitView1.setLayoutParams(splitLayout1);

        content.addView(splitView1);

        // 滚动组建
        ScrollView scroll = new ScrollView(activity);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(content);
        return scroll;
    }

    @Override
    public void onClick(View view) {
        // Only the register link and the OK button use this listener, and their ids 0 and 1 pick
        // the action.
        switch (view.getId()) {
        case 0:
            ((LoginActivity) activity).showRegisterView();
            break;
        case 1:
            submitLogin();
            break;
        }
    }
}
