package com.rentevo.galaxyempire.google.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Writing mail from the mail screen: to a player, a reply, and a mail without a subject. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MailSendActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void aPlayerWritesToAnotherAndRepliesToHisMail() throws Exception {
        game = GameSession.start();
        game.server.addPlayer("Bob", null, null);
        // The body is form-encoded, so "%3F" arrives as a question mark.
        game.server.act("Bob", "POST", "messages.json", "to=" + game.player + "&subject=Trade&body=Metal+for+crystal%3F");
        game.activity.findViewById(R.id.mail_button).performClick();
        MailActivity mail = (MailActivity) GameSession.next();

        ((ViewGroup) mail.findViewById(R.id.markAllButton).getParent()).getChildAt(1).performClick(); // Write
        MailSendActivity write = (MailSendActivity) GameSession.next();
        send(write, "Bob", "Hello", "Nice to meet you");
        // A successful send finishes the write screen.
        GameSession.await(write::isFinishing);
        // The recipient's newest mail is the one just sent.
        assertEquals("Hello", inbox("Bob").getJSONObject(0).getString("subject"));

        ListView list = (ListView) mail.findViewById(R.id.mailList);
        // The only row is the received "Trade" mail; the mail sent above goes to the other
        // player's inbox, not this one.
        GameSession.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        GameSession.next().findViewById(R.id.replyButton).performClick();
        MailSendActivity reply = (MailSendActivity) GameSession.next();
        assertEquals("Bob", text(reply, R.id.toField));
        // The reply's subject is "Re:" followed by the original subject, with no space.
        assertEquals("Re:Trade", text(reply, R.id.subjectField));
        ((EditText) reply.findViewById(R.id.bodyField)).getText().insert(0, "Yes");
        reply.findViewById(R.id.sendBTN).performClick();
        GameSession.await(reply::isFinishing);
        JSONObject answer = inbox("Bob").getJSONObject(0);
        assertEquals("Re:Trade", answer.getString("subject"));
        assertEquals(game.player, answer.getString("from"));
        // The sent body starts with the typed text, then "--" and a quote header naming the
        // original sender.
        assertEquals(true, answer.getString("body").startsWith("Yes\n--\n  from: Bob"));
    }

    @Test
    public void aMailWithoutASubjectStaysOnTheScreenToBeMended() throws Exception {
        game = GameSession.start();
        game.server.addPlayer("Bob", null, null);
        game.activity.findViewById(R.id.mail_button).performClick();
        MailActivity mail = (MailActivity) GameSession.next();
        ((ViewGroup) mail.findViewById(R.id.markAllButton).getParent()).getChildAt(1).performClick(); // Write
        MailSendActivity write = (MailSendActivity) GameSession.next();
        send(write, "Bob", "", "No subject");
        View button = write.findViewById(R.id.sendBTN);
        // The send button is visible again after the attempt, and the screen has not finished.
        GameSession.await(() -> button.getVisibility() == View.VISIBLE);
        assertFalse(write.isFinishing());
        // Nothing reached the recipient.
        assertEquals(0, inbox("Bob").length());
    }

    /**
     * Fills the three fields and presses send; the caller waits for the outcome.
     */
    private static void send(MailSendActivity write, String to, String subject, String body) {
        ((EditText) write.findViewById(R.id.toField)).setText(to);
        ((EditText) write.findViewById(R.id.subjectField)).setText(subject);
        ((EditText) write.findViewById(R.id.bodyField)).setText(body);
        write.findViewById(R.id.sendBTN).performClick();
    }

    private static String text(MailSendActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private JSONArray inbox(String player) throws JSONException {
        // Index 0 of the returned "mails" array is taken as the newest mail.
        return new JSONObject(game.server.act(player, "GET", "messages.json", "message_type=personal"))
                .getJSONArray("mails");
    }
}
