/*
 * Builds and drives the registration screen shown inside a LoginActivity. buildView creates the
 * user name, password and email fields and the button row. onClick leads either back to the login
 * view or to submit, which checks the input before calling LoginRequester.requestRegister. Results
 * come back through the ResponseListener methods, which update the error views and dialogs or pass
 * success to the activity. When the user name field loses focus, local checks run first and then a
 * UsernameValidationTask thread. One instance is shared, and its view fields hold valid references
 * only after buildView has run.
 */
package com.vellazo.sdk.account;

import android.content.res.ColorStateList;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellazo.sdk.net.LoginRequester;
import com.vellazo.sdk.net.ResponseListener;
import com.vellazo.sdk.ui.BaseActivityView;
import com.vellazo.sdk.ui.ByteStringConverter;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;

public class RegisterView extends BaseActivityView implements OnClickListener,
		OnFocusChangeListener, ResponseListener {
	private static RegisterView instance = null;

	/**
	 * Lazily creates the single instance. It is synchronized so that concurrent first calls get
	 * the same object. The view fields are replaced each time buildView runs.
	 */
	public static synchronized RegisterView getInstance() {
		if (instance == null) {
			instance = new RegisterView();
		}
		return instance;
	}

	private RegisterView() {
	}

	/**
	 * Package-visible so the username tasks can update them. They stay null until buildView runs,
	 * which is why those tasks check for null.
	 */
	TextView errorText;
	TextView usernameError;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private AutoCompleteTextView emailEdit;

	/**
	 * Reads the three fields, so buildView must have run first.
	 */
	private void submit() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String email = emailEdit.getText().toString();

		try {
			if (3 > username.getBytes("utf-8").length) {
				((LoginActivity) activity).showDialog(4);
			} else if (username.getBytes("utf-8").length > 15) {
				((LoginActivity) activity).showDialog(5);
			} else if (TextUtils.isEmpty(password)) {
				((LoginActivity) activity).showDialog(6);
			} else if (TextUtils.isEmpty(email)) {
				((LoginActivity) activity).showDialog(9);
			} else if (!Pattern.matches("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$",
							email)) {
				((LoginActivity) activity).showDialog(10);
			} else {
				// Kept so that onSuccess can pass it to the activity along with the result.
				this.password = password;
				((LoginActivity) activity).showDialog(12);
				// Dialog 12 is opened before the request so that onFailure can dismiss it
				// when case 1 arrives.
				LoginRequester.requestRegister(
						((LoginActivity) activity).getApplicationContext(), this,
						username, password, email);
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// An encoding failure is only logged, so no dialog appears and no request is sent.
			e.printStackTrace();
		}

	}

	@Override
	public Object parseResponse(int in, HttpResponse response) {
		// Parsing is handed to the activity with the same request code.
		return ((LoginActivity) activity).parseResponse(in, response);
	}

	/**
	 * Case 1 closes the dialog opened by submit and shows dialog 11. Case 2 changes the error
	 * views only for results 214 and 213. Case 18, the balance request after a registration,
	 * finishes with the new login. Any other value of in is ignored.
	 */
	@Override
	public void onFailure(int in, int resultCode) {
		switch (in) {
		case 1:
			// The message is kept for getMessage whatever the code is; only code 214 also writes
			// it to errorText.
			message = ByteStringConverter.errorMessage(resultCode);
			if (214 == resultCode) {
				errorText.setText(message);
				errorText.setVisibility(View.VISIBLE);
			}
			((LoginActivity) activity).dismissDialog(12);
			((LoginActivity) activity).showDialog(11);
			break;
		case 2:
			if (214 == resultCode) {
				message = ByteStringConverter.errorMessage(resultCode);
				// This can arrive before buildView has created the views, hence the null checks.
				if (errorText != null) {
					errorText.setText(message);
					errorText.setVisibility(View.VISIBLE);
				}
				if (usernameError != null) {
					usernameError.setError(message);
					usernameError.setVisibility(View.VISIBLE);
				}
			} else if (213 == resultCode) {
				message = ByteStringConverter.errorMessage(resultCode);
				if (errorText != null) {
					errorText.setText(message);
					errorText.setVisibility(View.VISIBLE);
				}
				if (usernameError != null) {
					usernameError.setError(message);
					usernameError.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 18:
			((LoginActivity) activity).dismissDialog(12);
			((LoginActivity) activity).finishWithResult();
			break;
		}
	}

	/**
	 * Holds the last message set by onFailure, which getMessage returns; it is null before any
	 * failure.
	 */
	private String message;
	/**
	 * Holds the password of the last submission that passed every check, so onSuccess can pass it
	 * to handleResult; it is null until then.
	 */
	private String password;

	/**
	 * Every success, whatever the value of in, goes to the activity together with the stored
	 * password and this view.
	 */
	@Override
	public void onSuccess(int in, Object obj) {
		((LoginActivity) activity).handleResult(in, obj, password, this);
	}

	@Override
	public View buildView() {
		// The RelativeLayout rules below refer to the ids set here. onClick switches on ids 0 and
		// 1, which belong to the login link and the submit button.
		final View title = ByteStringConverter.createTitleView(activity, "注册示例帐号");
		title.setId(1);
		usernameEdit = new EditText(activity);
		usernameEdit.setSingleLine();
		usernameEdit.setId(2);
		usernameEdit.setHint("用户名");
		usernameEdit.setTextColor(ColorStateList.valueOf(-13487566));
		// This limits characters, not bytes; the byte limit is checked in submit and in
		// onFocusChange.
		usernameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				15) });
		// Leaving this field runs onFocusChange. No other view registers that listener, which is
		// why onFocusChange reads usernameEdit whatever v is.
		usernameEdit.setOnFocusChangeListener(this);
		RelativeLayout.LayoutParams usernameParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		usernameParams.addRule(RelativeLayout.BELOW, title.getId());
		usernameParams.setMargins(10, 5, 10, 0);
		usernameEdit.setLayoutParams(usernameParams);

		usernameError = new TextView(activity);
		usernameError.setId(22);
		usernameError.setGravity(48);
		// The view starts out invisible but still takes up space, so the views around it don't
		// move when it appears.
		usernameError.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams usernameErrorParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		usernameErrorParams.addRule(RelativeLayout.BELOW, usernameEdit.getId());
		usernameErrorParams.setMargins(10, 0, 10, 5);
		usernameError.setLayoutParams(usernameErrorParams);

		errorText = new TextView(activity);
		errorText.setId(3);
		errorText.setGravity(48);
		errorText.setVisibility(View.INVISIBLE);
		errorText.setTextColor(-13487566);
		RelativeLayout.LayoutParams errorTextParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		errorTextParams.addRule(RelativeLayout.BELOW, usernameEdit.getId());
		// Places errorText beside usernameError, on the same row below the user name.
		errorTextParams.addRule(RelativeLayout.RIGHT_OF, usernameError.getId());
		errorTextParams.setMargins(0, 0, 10, 5);
		errorText.setLayoutParams(errorTextParams);

		passwordEdit = new EditText(activity);
		passwordEdit.setId(4);
		passwordEdit.setSingleLine();
		passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
		passwordEdit.setHint("密码");
		passwordEdit.setInputType(0x00000080);
		passwordEdit.setTextColor(ColorStateList.valueOf(-13487566));
		RelativeLayout.LayoutParams passwordEditParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors the password field below errorText, so it starts under the error row.
		passwordEditParams.addRule(RelativeLayout.BELOW, errorText.getId());
		passwordEditParams.setMargins(10, 0, 10, 20);
		passwordEdit.setLayoutParams(passwordEditParams);

		emailEdit = new AutoCompleteTextView(activity);
		emailEdit.setId(9);
		emailEdit.setSingleLine();
		emailEdit.setHint("邮箱（用于找回密码）");
		emailEdit.setTextColor(ColorStateList.valueOf(-13487566));
		RelativeLayout.LayoutParams emailEditParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		emailEditParams.addRule(RelativeLayout.BELOW, passwordEdit.getId());
		emailEditParams.setMargins(10, 5, 10, 10);
		emailEdit.setLayoutParams(emailEditParams);
		// Typing here runs EmailSuggestFilter, whose results fill this adapter's drop-down list.
		emailEdit.setAdapter(new EmailSuggestAdapter(this, activity));
		emailEdit.setDropDownHeight(180);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// The login link and the submit button share this one params object with weight 1, so the
		// two split the row equally.
		layoutParam.weight = 1;

		TextView gotoLogin = new TextView(activity);
		gotoLogin.setId(0);
		gotoLogin.setClickable(true);
		gotoLogin.setFocusable(true);
		gotoLogin.setTextColor(-13487566);
		gotoLogin.setLinkTextColor(-24576);
		gotoLogin.setAutoLinkMask(Linkify.WEB_URLS);
		gotoLogin.setText(Html
				.fromHtml("已经拥有示例帐号？<br/><u><a href='http://a'>立即登录</a></u>"));
		// A click here reaches onClick with id 0, which switches to the login view.
		gotoLogin.setOnClickListener(this);
		gotoLogin.setLayoutParams(layoutParam);

		Button register = new Button(activity);
		layoutParam.weight = 1;
		// Id 1 sends clicks on this button to submit.
		register.setId(1);
		register.setText("提交");
		register.setOnClickListener(this);
		register.setLayoutParams(layoutParam);

		LinearLayout linearLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(10, 5, 10, 10);
		// Puts the button row below the email field, which ends the vertical chain of title, user
		// name, error row, password and email.
		buttonLayoutParams.addRule(RelativeLayout.BELOW, emailEdit.getId());
		linearLayout.setLayoutParams(buttonLayoutParams);
		linearLayout.addView(gotoLogin);
		linearLayout.addView(register);

		final RelativeLayout relativeLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		relativeLayout.addView(title);
		relativeLayout.addView(usernameEdit);
		relativeLayout.addView(usernameError);
		relativeLayout.addView(errorText);
		relativeLayout.addView(passwordEdit);
		relativeLayout.addView(emailEdit);
		relativeLayout.addView(linearLayout);

		// The ScrollView is the root that buildView returns, so the form scrolls when it is taller
		// than the space it is given.
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		scrollView.addView(relativeLayout);
		scrollView.setBackgroundColor(-1);

		return scrollView;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Id 0 is the login link and id 1 the submit button, as set in buildView.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case 0:
			((LoginActivity) activity).showLoginView();
			break;
		case 1:
			submit();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only focus loss is handled. The checks stop at the first rule that fails: fewer than 3
		// or more than 15 UTF-8 bytes, then a name made only of digits.
		if (!hasFocus) {
			String username = usernameEdit.getText().toString();
			try {
				if (3 > username.getBytes("utf-8").length) {
					errorText.setText("用户名必须大于等于3个字符。");
					errorText.setVisibility(View.VISIBLE);
					usernameError.setError("用户名必须大于等于3个字符。");
					usernameError.setVisibility(View.VISIBLE);
				} else if (username.getBytes("utf-8").length > 15) {
					errorText.setText("用户名必须小于等于15个字符。");
					usernameError.setError("用户名必须小于等于15个字符。");
					errorText.setVisibility(View.VISIBLE);
					usernameError.setVisibility(View.VISIBLE);
				} else {
					// only succeeds for an all-digit user name; otherwise the check continues in the catch
					Long.parseLong(username);
					// A leading sign also parses, so -1234 gets this message too.
					errorText.setText("用户名不能使用纯数字");
					usernameError.setError("用户名不能使用纯数字");
					errorText.setVisibility(View.VISIBLE);
					usernameError.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				// A name that passes the local rules goes on to UsernameValidationTask on a new
				// thread, and the error views are cleared straight away.
				Thread thread = new Thread(new UsernameValidationTask(this,
						username));
				thread.start();
				errorText.setText(null);
				errorText.setVisibility(View.INVISIBLE);
				usernameError.setVisibility(View.INVISIBLE);
			} catch (UnsupportedEncodingException e) {
				// This takes the same path as a name that isn't numeric, so an encoding failure
				// skips the local checks and goes straight to the background check.
				Thread thread = new Thread(new UsernameValidationTask(this,
						username));
				thread.start();
				errorText.setText(null);
				errorText.setVisibility(View.INVISIBLE);
				usernameError.setVisibility(View.INVISIBLE);
			}
		}
	}
}
