/*
 * stars builds a server with five players, each with a depot; Alice creates Stars, the other four
 * apply, and only Bob's and Carol's applications are approved, so Dave and Erin stay pending. Then
 * the given player logs in. Each test opens the depot through AllianceInitActivityTest.openDepot
 * and waits for top_info_btn to be enabled before any check. After each sub-screen closes, backTo
 * pauses and resumes MyAllianceActivity as the system would. members, post and info read server
 * state as Alice through the alliance id that stars keeps.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.activity.mail.MailSendActivity;

import gameserver.GameServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The own alliance from the alliance depot: its president's and a member's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MyAllianceActivityTest {
    private GameSession game;
    /**
     * Set by stars and read by members, post and info.
     */
    private GameServer server;
    /**
     * Stars' id from its creation reply; members and info request it.
     */
    private long alliance;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void thePresidentRunsTheAlliance() throws Exception {
        stars("alice");
        MyAllianceActivity mine = (MyAllianceActivity) AllianceInitActivityTest.openDepot();
        // The info button is only checked once enabled, since the alliance's data arrive
        // asynchronously.
        GameSession.await(() -> mine.findViewById(R.id.top_info_btn).isEnabled());
        assertEquals("Stars", text(mine, R.id.summary_name));
        assertEquals("Alice", text(mine, R.id.a_owner));
        // al_btn4, the button the member uses to leave in the next test, is not shown to the
        // president.
        assertFalse(mine.findViewById(R.id.al_btn4).isShown());
        mine.findViewById(R.id.top_info_btn).performClick();
        Activity info = GameSession.next();
        assertEquals("Stars", text(info, R.id.title_text));
        assertEquals("Bright and many", text(info, R.id.info_text));
        info.finish();
        backTo(mine);

        mine.findViewById(R.id.al_btn40).performClick();
        MailSendActivity mail = (MailSendActivity) GameSession.next();
        assertEquals("Stars", ((TextView) mail.findViewById(R.id.toField)).getText().toString());
        ((EditText) mail.findViewById(R.id.subjectField)).setText("Meeting");
        ((EditText) mail.findViewById(R.id.bodyField)).setText("Tonight at 8");
        mail.findViewById(R.id.sendBTN).performClick();
        GameSession.await(mail::isFinishing);
        backTo(mine);
        // Carol receives the mail sent to the alliance as message type 4.
        JSONObject got = new JSONObject(server.act("Carol", "GET", "messages.json", "message_type=personal"))
                .getJSONArray("mails").getJSONObject(0);
        assertEquals("Meeting", got.getString("subject"));
        assertEquals(4, got.getInt("message_type"));

        mine.findViewById(R.id.al_btn1).performClick();
        AllianceMembersActivity members = (AllianceMembersActivity) GameSession.next();
        ListView list = (ListView) members.findViewById(R.id.members_listview);
        // Three members, Alice, Bob and Carol; Dave and Erin have only applied.
        GameSession.await(() -> list.getAdapter().getCount() == 3);
        // The tertiary button raises Bob's post to 1 and the secondary returns it to 0, each
        // checked on the server.
        member(list, "Bob", R.id.button_tertiary);
        GameSession.await(() -> post("Bob") == 1);
        member(list, "Bob", R.id.button_secondary);
        GameSession.await(() -> post("Bob") == 0);
        // The quaternary button removes Carol, leaving two members in the list and on the server.
        member(list, "Carol", R.id.button_quaternary);
        GameSession.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, members().length());
        members.onBackPressed();
        backTo(mine);

        more(mine, R.id.al_btn3);
        AllianceApplicationActivity applications = (AllianceApplicationActivity) GameSession.next();
        ListView pending = (ListView) applications.findViewById(R.id.listview);
        // Dave and Erin are pending; accepting row 0 and rejecting the remaining row leaves Dave
        // as the third member, so row 0 is Dave.
        GameSession.await(() -> pending.getAdapter().getCount() == 2);
        pending.getAdapter().getView(0, null, pending).findViewById(R.id.btn_accept).performClick();
        GameSession.await(() -> pending.getAdapter().getCount() == 1);
        pending.getAdapter().getView(0, null, pending).findViewById(R.id.btn_reject).performClick();
        GameSession.await(() -> pending.getAdapter().getCount() == 0);
        assertEquals(3, members().length());
        assertEquals("Dave", members().getJSONObject(2).getString("username"));
        applications.finish();
        backTo(mine);

        // al_pm_btn2 edits the activity text, which the screen shows in its alliance_name view;
        // al_pm_btn3 edits the description.
        edit(mine, R.id.al_pm_btn2, "War on Sunday");
        edit(mine, R.id.al_pm_btn3, "The first alliance");
        assertEquals("War on Sunday", text(mine, R.id.alliance_name));
        JSONObject stars = info();
        assertEquals("War on Sunday", stars.getString("alliance_activity"));
        assertEquals("The first alliance", stars.getString("alliance_description"));

        more(mine, R.id.al_pm_btn4);
        // After the confirm, the alliance is dissolved and Bob's query finds no alliance left.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        GameSession.await(mine::isFinishing);
        assertEquals(0, new JSONObject(server.act("Bob", "GET", "alliances.json", null)).getJSONArray("alliances").length());
    }

    @Test
    public void aMemberManagesNoOneAndLeaves() throws Exception {
        stars("bob");
        MyAllianceActivity mine = (MyAllianceActivity) AllianceInitActivityTest.openDepot();
        GameSession.await(() -> mine.findViewById(R.id.top_info_btn).isEnabled());
        // al_btn41, which opens the more menu, is not shown to a member.
        assertFalse(mine.findViewById(R.id.al_btn41).isShown());

        mine.findViewById(R.id.al_btn1).performClick();
        AllianceMembersActivity members = (AllianceMembersActivity) GameSession.next();
        ListView list = (ListView) members.findViewById(R.id.members_listview);
        GameSession.await(() -> list.getAdapter().getCount() == 3);
        // For Bob as a member, Carol's row shows the primary button while the tertiary and
        // quaternary ones stay invisible.
        View carol = select(list, "Carol");
        assertEquals(View.VISIBLE, carol.findViewById(R.id.button_primary).getVisibility());
        assertEquals(View.INVISIBLE, carol.findViewById(R.id.button_tertiary).getVisibility());
        assertEquals(View.INVISIBLE, carol.findViewById(R.id.button_quaternary).getVisibility());
        members.onBackPressed();
        backTo(mine);

        mine.findViewById(R.id.al_btn4).performClick();
        // Leaving takes Bob off the server's member list, leaving two.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        GameSession.await(mine::isFinishing);
        assertEquals(2, members().length());
    }

    @Test
    public void theAllianceShowsItsMembersAndPoints() throws Exception {
        stars("bob");
        MyAllianceActivity mine = (MyAllianceActivity) AllianceInitActivityTest.openDepot();
        GameSession.await(() -> mine.findViewById(R.id.top_info_btn).isEnabled());
        assertEquals("3", text(mine, R.id.a_member_cnt));
        // The points shown must equal the server's alliance_score.
        assertEquals(info().getString("alliance_score"), text(mine, R.id.a_pts));
    }

    /** Alice's alliance Stars with Bob and Carol in it and Dave and Erin applying; the given one logs in. */
    private void stars(String login) throws Exception {
        server = GameSession.startServer();
        for (String name : new String[] {"Alice", "Bob", "Carol", "Dave", "Erin"}) {
            server.addPlayer(name, name.toLowerCase(), "secret");
            server.setLevel(server.homePlanet(name), 12, 1);
        }
        server.setResources(server.homePlanet("Alice"), 5000, 5000, 5000);
        // The body is form-encoded, so the description reads "Bright and many".
        alliance = new JSONObject(server.act("Alice", "POST", "alliances.json", "alliance_name=Stars&description=Bright+and+many")).getLong("alliance_id");
        for (String name : new String[] {"Bob", "Carol", "Dave", "Erin"}) {
            long application = new JSONObject(server.act(name, "POST", "alliance_applications.json", "alliance_id=" + alliance))
                    .getLong("application_id");
            // Only Bob and Carol are approved, by a DELETE with do=approve; Dave's and Erin's
            // applications stay pending.
            if (name.equals("Bob") || name.equals("Carol"))
                server.act("Alice", "DELETE", "alliance_applications/" + application + ".json", "do=approve");
        }
        game = GameSession.logIn(server, login, "secret");
    }

    /** Selects the member's row; returns it. */
    private static View select(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by the adapter and matched on its name text.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.text_name)).getText().toString().equals(name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // The row is built again after the click so it reflects the selection.
                return list.getAdapter().getView(i, null, list);
            }
        }
        // A name not in the list fails the test.
        throw new AssertionError("no member " + name);
    }

    private static void member(ListView list, String name, int button) {
        select(list, name).findViewById(button).performClick();
    }

    /** Opens the more menu and taps one of its buttons. */
    private static void more(MyAllianceActivity mine, int button) {
        mine.findViewById(R.id.al_btn41).performClick();
        // The menu's buttons live in the moreMenu popup's content view, not the activity's layout.
        mine.moreMenu.getContentView().findViewById(button).performClick();
    }

    private static void edit(MyAllianceActivity mine, int button, String text) throws Exception {
        more(mine, button);
        AllianceEditInfoActivity edit = (AllianceEditInfoActivity) GameSession.next();
        ((EditText) edit.findViewById(R.id.edit_text)).setText(text);
        edit.findViewById(R.id.btn_confirm).performClick();
        GameSession.await(edit::isFinishing);
        backTo(mine);
    }

    /** The screen under one that closed comes back: paused under it, now resumed, as the system does. */
    private static void backTo(MyAllianceActivity mine) {
        GameSession.play(100);
        // A new Instrumentation calls onPause then onResume on the screen, as the system does when
        // the screen on top closes.
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(mine);
        system.callActivityOnResume(mine);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private JSONArray members() throws Exception {
        return new JSONObject(server.act("Alice", "GET", "alliance_memberships.json", "alliance_id=" + alliance))
                .getJSONArray("alliance_members");
    }

    /**
     * Returns -1 when the name is not a member; JSON errors are rethrown as AssertionError so it
     * can be called from await lambdas.
     */
    private int post(String name) {
        try {
            JSONArray all = members();
            for (int i = 0; i < all.length(); i++)
                if (all.getJSONObject(i).getString("username").equals(name)) return all.getJSONObject(i).getInt("post");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return -1;
    }

    private JSONObject info() throws Exception {
        // Read as Alice, the alliance's creator.
        return new JSONObject(server.act("Alice", "GET", "alliances/" + alliance + ".json", null));
    }
}
