/*
 * Robolectric tests of LoginActivity's sign-in and register forms, run against the VellazoServer
 * of the StandIn rule. ByteStringConverter is cleared and the activity is rebuilt before each
 * test. Views are found by small numeric ids, and a failed check shows up as the id of the last
 * dialog shown. Server replies are awaited with StandIn.await, which also idles the main looper.
 */
package com.vellazo.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellazo.sdk.net.StandIn;
import com.vellazo.sdk.ui.ByteStringConverter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    /**
     * JUnit runs the rule around setUp, so the server is up and LoginRequester points at it before
     * the activity is built, and it is stopped after the test.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private LoginActivity activity;

    @Before
    public void setUp() {
        // Cleared so that nothing stored by an earlier test reaches the new activity.
        ByteStringConverter.clear();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills the login form's name (3) and password (4) fields, then clicks child 1 of view 7.
     */
    private void submitLogin(String user, String password) {
        ((EditText) activity.findViewById(3)).setText(user);
        ((EditText) activity.findViewById(4)).setText(password);
        activity.findViewById(7).findViewById(1).performClick();
    }

    /** The register form, reached by the login form's "create" link. */
    private void openRegister() {
        activity.findViewById(0).performClick();
    }

    /**
     * In the register form, 4 is again the password field, while 3 is the name's error text.
     * Submit is child 1 of the seventh child of the layout holding the e-mail field (9).
     */
    private void submitRegister(String user, String password, String email) {
        ((EditText) activity.findViewById(2)).setText(user);
        ((EditText) activity.findViewById(4)).setText(password);
        ((EditText) activity.findViewById(9)).setText(email);
        ViewGroup form = (ViewGroup) activity.findViewById(9).getParent();
        ((ViewGroup) form.getChildAt(6)).getChildAt(1).performClick();
    }

    /**
     * Each validation failure shows its own dialog id through showDialog(int), so this id tells
     * which check failed.
     */
    private int lastDialog() {
        return shadowOf(activity).getLastShownDialogId();
    }

    @Test
    public void signInIsRefusedWithTheServersMessage() throws Exception {
        submitLogin("player", "secret");
        // Valid input shows dialog 0 before the server answers.
        assertEquals(0, lastDialog());
        StandIn.await(() -> ShadowToast.getLatestToast() != null);
        // The server's refusal comes back as the error message for code 211, shown as a toast, and
        // the screen stays open.
        assertEquals(ByteStringConverter.errorMessage(211), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginFormNeedsNameAndPassword() {
        // Both fields empty gives 1, a missing password 2 and a missing name 3, so each case is
        // told apart.
        submitLogin("", "");
        assertEquals(1, lastDialog());
        submitLogin("player", "");
        assertEquals(2, lastDialog());
        submitLogin("", "secret");
        assertEquals(3, lastDialog());
    }

    @Test
    public void registerFormChecksInOrderThenTheServerRefuses() throws Exception {
        openRegister();
        // Each submission fixes the fault found by the one before, so each id marks the first
        // check that still fails: "ab" gives 4, six Chinese characters 5, no password 6, no e-mail
        // 9 and an e-mail without a domain 10.
        submitRegister("ab", "", "");
        assertEquals(4, lastDialog());
        submitRegister("六个汉字的名", "", "");
        assertEquals(5, lastDialog());
        submitRegister("player", "", "");
        assertEquals(6, lastDialog());
        submitRegister("player", "secret", "");
        assertEquals(9, lastDialog());
        submitRegister("player", "secret", "player@");
        assertEquals(10, lastDialog());
        submitRegister("player", "secret", "player@example.cn");
        // Complete input shows dialog 12 while the request runs; the refusal then shows dialog 11
        // with the message for code 212.
        assertEquals(12, lastDialog());
        StandIn.await(() -> lastDialog() == 11);
        AlertDialog refused = (AlertDialog) shadowOf(activity).getDialogById(11);
        assertEquals(ByteStringConverter.errorMessage(212), shadowOf(refused).getMessage().toString());
    }

    /**
     * Fires the focus-loss listener directly rather than moving focus, then waits for a non-empty
     * error text. A check that writes no text runs out the 5 s wait and returns an empty string.
     */
    private String nameError(String name) throws Exception {
        EditText username = (EditText) activity.findViewById(2);
        TextView errorText = (TextView) activity.findViewById(3);
        errorText.setText("");
        username.setText(name);
        username.getOnFocusChangeListener().onFocusChange(username, false);
        StandIn.await(() -> errorText.getText().length() > 0);
        return errorText.getText().toString();
    }

    @Test
    public void leavingTheNameFieldChecksTheName() throws Exception {
        openRegister();
        // An all-digit name and an e-mail-shaped name get fixed local texts; a name with a space
        // gets the server's message for code 213.
        assertEquals("用户名不能使用纯数字", nameError("12345"));
        assertEquals("用户名不能使用邮箱", nameError("a@b.cn"));
        assertEquals(ByteStringConverter.errorMessage(213), nameError("bad name"));
    }

    @Test
    public void emailSuggestionsCompleteTheDomain() throws Exception {
        openRegister();
        // The Filter runs its filtering off the main thread and publishes on the looper, so the
        // counts are read after StandIn.await.
        ListAdapter suggestions = ((AutoCompleteTextView) activity.findViewById(9)).getAdapter();
        ((EmailSuggestAdapter) suggestions).getFilter().filter("abc");
        StandIn.await(() -> suggestions.getCount() > 0);
        // A bare name gets six domain suggestions, with qq.com first.
        assertEquals(6, suggestions.getCount());
        assertEquals("abc@qq.com", suggestions.getItem(0));
        ((EmailSuggestAdapter) suggestions).getFilter().filter("abc@12");
        StandIn.await(() -> suggestions.getCount() == 1);
        // A typed domain prefix narrows the list to its one match, 126.com.
        assertEquals("abc@126.com", suggestions.getItem(0));
    }

    @Test
    public void registerForAPurchaseNeedsAnOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("com.mappn.sdk.loginactivity.flag", 1);
        ByteStringConverter.clear();
        Activity register = Robolectric.buildActivity(LoginActivity.class, intent).create().get();
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(register).getResultCode());
        assertTrue(register.isFinishing());
    }
}
