/*
 * Drives the chat screen against a local game server. Messages are seeded by server posts as
 * another player, and the screen is opened from the planet screen's chat button. List sizes are
 * awaited because messages load asynchronously. chats() reads the server's global channel, so a
 * test can compare what the client sent with what the server stored. One test walks a message's
 * popup menu through copy, mail and report. The others check the alliance channel without an
 * alliance, the one-second send throttle, and alliance messages staying off the global channel.
 */
package com.rentevo.galaxyempire.google.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.mail.MailSendActivity;
import com.rentevo.galaxyempire.google.utils.notification.NotificationCenter;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The chat from the planet screen's bottom bar: messages arrive, one is sent, a message's menu, the rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ChatActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void aPlayerReadsSendsAndActsOnAMessage() throws Exception {
        game = GameSession.start();
        game.server.addPlayer("Bob", null, null);
        // Both of Bob's messages are posted before the screen opens, so the first load shows them.
        game.server.act("Bob", "POST", "chat_messages.json", "channel=1&words=Hello+all");
        game.server.act("Bob", "POST", "chat_messages.json", "channel=1&words=Anyone+trading%3F");
        ChatActivity chat = open();
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        GameSession.await(() -> list.getAdapter().getCount() == 2);

        // Posted after opening, so it appears only when the reload notification below fires.
        game.server.act("Bob", "POST", "chat_messages.json", "channel=1&words=Still+here");
        // The event timer posts this every 10 s.
        NotificationCenter.getInstance().postNotification("K_NOTIFICATION_LOAD_NEW_CHAT", null);
        GameSession.await(() -> list.getAdapter().getCount() == 3);

        ((EditText) chat.findViewById(R.id.chat_input)).setText("I am");
        chat.findViewById(R.id.chat_send).performClick();
        GameSession.await(() -> list.getAdapter().getCount() == 4);
        JSONArray all = chats();
        // Index 3 is the fourth message, the player's own.
        assertEquals("I am", all.getJSONObject(3).getString("words"));
        assertEquals(game.player, all.getJSONObject(3).getString("from_user_name"));

        // Tapping a row opens the popup menu held in chat.popupMenu.
        tap(list, 0);
        chat.popupMenu.getContentView().findViewById(R.id.chat_pop_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy takes the row's text, the sender's name first.
        assertEquals(String.format(chat.getString(R.string.str_event_log), "Bob", "Hello all"), clipboard.getText().toString());
        tap(list, 0);
        chat.popupMenu.getContentView().findViewById(R.id.chat_pop_mail).performClick();
        MailSendActivity mail = (MailSendActivity) GameSession.next();
        assertEquals("Bob", ((TextView) mail.findViewById(R.id.toField)).getText().toString());
        // Back returns to the chat, so the next tap reaches its list.
        mail.onBackPressed();
        // Row 1 is Bob's second message; the report must carry its server message_id.
        tap(list, 1);
        chat.popupMenu.getContentView().findViewById(R.id.chat_pop_report).performClick();
        ChatReportActivity report = (ChatReportActivity) GameSession.next();
        ((EditText) report.findViewById(R.id.report_input)).setText("Spam");
        report.findViewById(R.id.report_btn_submit).performClick();
        // Submitting asks for confirmation before the report is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        // The report screen finishes once the report has gone through.
        GameSession.await(report::isFinishing);
        assertEquals(game.player + " reports message " + all.getJSONObject(1).getLong("message_id") + ": Spam",
                game.server.reports().get(0));

        chat.findViewById(R.id.top_help_btn).performClick();
        assertTrue(GameSession.next() instanceof ChatRuleActivity);
    }

    @Test
    public void theAllianceChannelWithoutAnAllianceAndASecondMessageWithinASecondAreHeldBack() throws Exception {
        game = GameSession.start();
        ChatActivity chat = open();
        ((RadioButton) chat.findViewById(R.id.chat_alliance_radio)).setChecked(true);
        // Without an alliance, choosing the alliance radio is turned back to global, and a dialog
        // explains why.
        assertTrue(((RadioButton) chat.findViewById(R.id.chat_global_radio)).isChecked());
        assertEquals(chat.getString(R.string.STRING_CHAT_ALLIANCE_UNAVAIABLE),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        ((EditText) chat.findViewById(R.id.chat_input)).setText("One");
        // Two direct calls in a row fall within the one-second throttle, so the second is refused
        // with the busy dialog.
        chat.sendButtonOnClick(chat.findViewById(R.id.chat_send));
        chat.sendButtonOnClick(chat.findViewById(R.id.chat_send));
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        assertEquals(chat.getString(R.string.STRING_CHAT_BUSY),
                ((TextView) busy.findViewById(R.id.message_text)).getText().toString());
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        // Only the first message got through.
        GameSession.await(() -> list.getAdapter().getCount() == 1);
        // The throttle's timer runs in real time: the player tries again until the second has passed.
        EditText input = (EditText) chat.findViewById(R.id.chat_input);
        input.setText("Two");
        GameSession.await(() -> {
            // Sends only while the input is enabled and still holds text; the wait ends once the
            // server holds two messages.
            if (input.isEnabled() && input.length() > 0)
                chat.sendButtonOnClick(chat.findViewById(R.id.chat_send));
            return chats().length() == 2;
        });
    }

    @Test
    public void membersTalkOnTheirAllianceChannel() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        server.setResources(server.homePlanet("Alice"), 5000, 5000, 5000);
        // Alice founds the alliance; the reply's alliance_id addresses the channel 2 post.
        long alliance = new JSONObject(server.act("Alice", "POST", "alliances.json", "alliance_name=Stars")).getLong("alliance_id");
        server.act("Alice", "POST", "chat_messages.json", "channel=2&alliance_id=" + alliance + "&words=Members+only");
        game = GameSession.logIn(server, "alice", "secret");
        ChatActivity chat = open();
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        ((RadioButton) chat.findViewById(R.id.chat_alliance_radio)).setChecked(true);
        GameSession.await(() -> list.getAdapter().getCount() == 1);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("Hi team");
        chat.findViewById(R.id.chat_send).performClick();
        GameSession.await(() -> list.getAdapter().getCount() == 2);
        // Both messages went to the alliance channel, so the global channel that chats() reads
        // stays empty.
        assertEquals(0, chats().length());

    }

    private ChatActivity open() throws Exception {
        game.activity.findViewById(R.id.chat_btn).performClick();
        return (ChatActivity) GameSession.next();
    }

    private static void tap(ListView list, int row) {
        // The adapter's item id for the row is passed as the click id.
        list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
    }

    /** The global channel on the server. */
    private JSONArray chats() {
        try {
            return new JSONObject(game.server.act(game.player, "GET", "chat_messages.json", null)).getJSONArray("chat_messages");
        } catch (JSONException e) {
            // Rethrown unchecked, so callers, the await lambda among them, need not declare
            // JSONException.
            throw new AssertionError(e);
        }
    }
}
