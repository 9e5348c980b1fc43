package com.rentevo.galaxyempire.google.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.GameDataStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mail screen from the planet screen's top bar: paged folders, reading, keeping, deleting, marking all read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MailActivityTest {
    /**
     * Set by each test and closed after it.
     */
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void aPlayerPagesReadsKeepsAndDeletesMail() throws Exception {
        game = GameSession.start();
        // A second player sends the twelve mails, subjects "Hi 1" to "Hi 12", so the inbox has
        // more than one page.
        game.server.addPlayer("Bob", null, null);
        for (int i = 1; i <= 12; i++)
            game.server.act("Bob", "POST", "messages.json", "to=" + game.player + "&subject=Hi+" + i + "&body=Line+" + i);
        game.activity.findViewById(R.id.mail_button).performClick();
        MailActivity mail = (MailActivity) GameSession.next();
        ListView list = (ListView) mail.findViewById(R.id.mailList);
        // The first page holds 10 of the 12 mails.
        GameSession.await(() -> list.getAdapter().getCount() == 10);
        // The list stops at its last row: the next page loads.
        mail.onScroll(list, 0, 10, 10);
        // Both calls are needed: onScroll reports the last of 10 rows as visible, and the idle
        // state change starts the load of the next page.
        mail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 10 + 2 = 12 rows once the second page arrives.
        GameSession.await(() -> list.getAdapter().getCount() == 12);

        // Row 0 is the newest mail, so it is "Hi 12".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MailContentActivity content = (MailContentActivity) GameSession.next();
        assertEquals("Hi 12", ((TextView) content.findViewById(R.id.mailTime)).getText().toString());
        // Opening the mail marks it read on the server; the first inbox entry is the same mail.
        GameSession.await(() -> inbox().optJSONObject(0).optBoolean("is_read"));
        content.findViewById(R.id.favoriteToggle).performClick();
        // The favourite toggle stores the mail by its server id in the local GameDataStore.
        assertTrue(GameDataStore.getInstance().hasMail(inbox().getJSONObject(0).getLong("id")));
        content.findViewById(R.id.deleteButton).performClick();
        // The delete reaches the server (12 - 1 = 11), and the open list drops the row too.
        GameSession.await(() -> inbox().length() == 11);
        assertEquals(11, list.getAdapter().getCount());

        mail.findViewById(R.id.tabSavedMail).performClick();
        // The saved folder still lists the one mail kept before it was deleted from the inbox.
        assertEquals(1, list.getAdapter().getCount());
        mail.findViewById(R.id.tabUserMail).performClick();
        // Coming back to the personal folder reloads only the first page: 10 of the 11 mails.
        GameSession.await(() -> list.getAdapter().getCount() == 10);
        mail.findViewById(R.id.markAllButton).performClick();
        // Index 10 is the oldest mail, which was never loaded after the reload, so this proves
        // mark-all acts on the server and not only on the shown rows.
        GameSession.await(() -> inbox().optJSONObject(10).optBoolean("is_read"));
        // With nothing left unread, the button is disabled.
        assertFalse(mail.findViewById(R.id.markAllButton).isEnabled());
    }

    @Test
    public void anEmptyFolderSaysSoAndLeavesNothingToMarkRead() throws Exception {
        game = GameSession.start();
        game.activity.findViewById(R.id.mail_button).performClick();
        MailActivity mail = (MailActivity) GameSession.next();
        mail.findViewById(R.id.tabSystemMail).performClick();
        TextView empty = (TextView) mail.findViewById(R.id.textNoMail);
        // The empty-folder text appears only after the system folder's request comes back.
        GameSession.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(mail.getString(R.string.MESSAGES), empty.getText().toString());
        assertFalse(mail.findViewById(R.id.markAllButton).isEnabled());
    }

    /** The player's inbox on the server, newest first. */
    private JSONArray inbox() {
        // Asks for 20 mails, enough for all 12. A checked JSONException becomes an AssertionError,
        // so the await lambdas can call this method without handling it.
        try {
            return new JSONObject(game.server.act(game.player, "GET", "messages.json", "message_type=personal&count=20"))
                    .getJSONArray("mails");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
