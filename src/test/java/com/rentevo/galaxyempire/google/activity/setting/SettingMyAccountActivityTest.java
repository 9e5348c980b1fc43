/*
 * Covers a registered player's account screens against a local server with one player: changing
 * the password with a right and a wrong current password, and binding an e-mail address.
 * myAccount() starts the server, logs in, checks that the hub hides its register button for a
 * registered account, and opens the account screen. changePassword() fills the three fields,
 * submits and returns at once without waiting. Each password test ends by signing in on the server
 * with the password that should now be in force, so that call is the check that the password was
 * changed or kept.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A registered player's account screens: the account, a new password, an e-mail bound to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SettingMyAccountActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void thePlayerChangesThePassword() throws Exception {
        Activity account = myAccount();
        assertEquals("Local", text(account, R.id.my_account_account_text));
        // The e-mail field holds the display name the player was added with in myAccount().
        assertEquals("Alice", text(account, R.id.my_account_email));
        Activity change = changePassword(account, "secret", "n3w", "n3w");
        // The success message shows in a dialog only once the server has answered, so the test
        // waits until one is showing before reading it.
        GameSession.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(change.getString(R.string.add_password_changed), text(ShadowDialog.getLatestDialog().findViewById(R.id.message_text)));
        game.server.act("Alice", "POST", "sessions.json", "username=alice&password=n3w");
    }

    @Test
    public void aWrongCurrentPasswordLeavesThePassword() throws Exception {
        Activity change = changePassword(myAccount(), "wrong", "n3w", "n3w");
        View button = change.findViewById(R.id.settings_my_account_change_btn);
        // The wait ends when the change button is visible; the latest dialog then holds the
        // refusal text, matched word for word.
        GameSession.await(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("The old password is wrong", text(ShadowDialog.getLatestDialog().findViewById(R.id.message_text)));
        game.server.act("Alice", "POST", "sessions.json", "username=alice&password=secret");
    }

    /** The account screen hides its binding button: the screen is shown as that button would start it. */
    @Test
    public void anEMailAddressIsSentForBindingAndAWrongOneIsRefused() throws Exception {
        myAccount();
        Activity binding = GameSession.show(BindingMailActivity.class, null);
        View unbound = binding.findViewById(R.id.mail_unbound_panel);
        View pending = binding.findViewById(R.id.mail_pending_authentication_panel);
        // A fresh player has no address bound, so the screen settles on the unbound panel.
        GameSession.await(() -> unbound.getVisibility() == View.VISIBLE);
        ((EditText) binding.findViewById(R.id.mail_input)).setText("alice@example");
        ((ViewGroup) unbound).getChildAt(1).performClick();
        GameSession.await(() -> unbound.getVisibility() == View.VISIBLE);
        ((EditText) binding.findViewById(R.id.mail_input)).setText("alice@example.org");
        ((ViewGroup) unbound).getChildAt(1).performClick();
        // A well-formed address moves the screen to the pending panel, which repeats the address.
        GameSession.await(() -> pending.getVisibility() == View.VISIBLE);
        assertEquals("alice@example.org", text(binding, R.id.mail_pending_authentication_text));
        binding.findViewById(R.id.mail_resend_link_btn).performClick();
        // Resending hides the pending panel at once, and the panel comes back when the reply
        // arrives.
        assertEquals(View.GONE, pending.getVisibility());
        GameSession.await(() -> pending.getVisibility() == View.VISIBLE);

        binding.finish();
        binding = GameSession.show(BindingMailActivity.class, null);
        View shown = binding.findViewById(R.id.mail_pending_authentication_panel);
        // A newly shown binding screen opens on the pending panel with the same address, so it
        // learns the pending address when it starts, not from the earlier screen.
        GameSession.await(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals("alice@example.org", text(binding, R.id.mail_pending_authentication_text));
    }

    private Activity myAccount() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        game = GameSession.logIn(server, "alice", "secret");
        game.activity.findViewById(R.id.settings_btn).performClick();
        Activity hub = GameSession.next();
        // A registered account has no register button on the hub.
        assertEquals(View.GONE, hub.findViewById(R.id.main_settings_register_btn).getVisibility());
        hub.findViewById(R.id.main_settings_my_account_btn).performClick();
        return GameSession.next();
    }

    private static Activity changePassword(Activity account, String old, String password, String confirm) throws Exception {
        account.findViewById(R.id.btn_my_account_modify_pw).performClick();
        Activity change = GameSession.next();
        ((EditText) change.findViewById(R.id.settings_my_account_current_password_input)).setText(old);
        ((EditText) change.findViewById(R.id.settings_my_account_new_password_input)).setText(password);
        ((EditText) change.findViewById(R.id.settings_my_account_confirm_password_input)).setText(confirm);
        change.findViewById(R.id.settings_my_account_change_btn).performClick();
        return change;
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
