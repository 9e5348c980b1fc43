/*
 * Drives the ranking screen against a local game server that has three players, logging in through
 * GameSession and then switching tabs by clicking the screen's buttons. After each click the test
 * waits until the list view's adapter has changed class before it reads counts or rows. Each test
 * opens the screen with open(), which also clears Robolectric's record of started activities, so a
 * later check on that record sees only what was started afterwards. GameConfig.platform is a
 * static shared by all tests, so its value is captured when the test instance is built and put
 * back in close().
 */
package com.rentevo.galaxyempire.google.activity.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.utils.GameConfig;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rankings from the planet screen's top bar: my rank, players by score and record, alliances; the Amazon leaderboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RankActivityTest {
    private GameSession game;
    /**
     * Captured when the test instance is constructed, before any test changes the channel, so
     * close() restores whatever was in force before.
     */
    private final StoreChannel platform = GameConfig.platform;

    @After
    public void close() throws Exception {
        // Restored before the session is closed, so the channel is reset even if closing throws.
        GameConfig.platform = platform;
        game.close();
    }

    @Test
    public void aPlayerComparesHimselfWithTheOthers() throws Exception {
        game = GameSession.logIn(players(), "alice", "secret");
        RankActivity rank = open();
        ListView list = (ListView) rank.findViewById(R.id.rank_list_view);
        // Waiting for the list to be visible and for the my-rank adapter means the count below
        // comes from the reply to this screen's request, not from whatever the list held before.
        GameSession.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() instanceof RankMyScoreAdapter);
        // The fixture has three players and the logged-in one was given no levels or resources, so
        // the my-rank list holds all three rows and the shared game state reports rank 3.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, BuildingEffects.getInstance().getGameState().getRank());

        rank.findViewById(R.id.rank_top_players_btn).performClick();
        GameSession.await(() -> list.getAdapter() instanceof ScoreListAdapter);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 belongs to the player whose building got level 8 in players(), the higher of the
        // two levels set there; the logged-in player, with nothing raised, is last at row 2.
        assertEquals("Bob", cell(list, 0, R.id.score_item_text2));
        assertEquals("Bobs Fleet", cell(list, 0, R.id.score_item_text3));
        assertEquals("Alice", cell(list, 2, R.id.score_item_text2));

        // The top-right button switches the player list from score to record view; the record view
        // uses another adapter class and relabels the third header column.
        rank.findViewById(R.id.player_rank_top_right_btn).performClick();
        GameSession.await(() -> list.getAdapter() instanceof DateScoreListAdapter);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(rank.getString(R.string.win_lose_draw), ((TextView) rank.findViewById(R.id.item_header_text3)).getText());

        rank.findViewById(R.id.rank_top_alliances_btn).performClick();
        GameSession.await(() -> list.getAdapter() instanceof RankAllianceAdapter);
        // Only two alliances exist, because players() has just the two non-logging-in players
        // found one each.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, rank.findViewById(R.id.alliance_list_layout).getVisibility());
    }

    @Test
    public void aLateReplyForATabLeftBehindDoesNotReplaceTheShownList() throws Exception {
        game = GameSession.logIn(players(), "alice", "secret");
        RankActivity rank = open();
        ListView list = (ListView) rank.findViewById(R.id.rank_list_view);
        GameSession.await(() -> list.getVisibility() == View.VISIBLE);
        // The alliance request is started and the my-rank tab is chosen straight away, before any
        // reply arrives, so the assertion below holds only if the alliance reply that comes later
        // is ignored.
        rank.findViewById(R.id.rank_top_alliances_btn).performClick();
        rank.findViewById(R.id.rank_my_rank_btn).performClick();
        GameSession.await(() -> list.getVisibility() == View.VISIBLE);
        assertTrue(list.getAdapter() instanceof RankMyScoreAdapter);
    }

    @Test
    public void onTheAmazonChannelTheLeaderboardWaitsForASignInThatIsRefused() throws Exception {
        game = GameSession.start();
        // Set after the session has started but before the screen opens, so the screen is created
        // while the channel is Amazon.
        GameConfig.platform = StoreChannel.Amazon;
        RankActivity rank = open();
        View leaderboard = rank.findViewById(R.id.rank_leaderboard_btn);
        assertEquals(View.VISIBLE, leaderboard.getVisibility());
        GameSession.await(() -> rank.findViewById(R.id.rank_list_view).getVisibility() == View.VISIBLE);
        leaderboard.performClick();
        // After the refused sign-in there is no leaderboards client, and because open() cleared
        // the record, the null below shows the click started no activity at all.
        assertNull(rank.leaderboardsClient);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Alice (logs in, lowest score), Bob (best, in Bobs Fleet) and Carol (in Carols Fleet). */
    private static GameServer players() throws Exception {
        GameServer server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        // Post-decrement gives the first added player level 8 and the second level 7, so their
        // scores differ and their order in the list is fixed.
        int level = 8;
        for (String name : new String[] {"Bob", "Carol"}) {
            server.addPlayer(name, null, null);
            long home = server.homePlanet(name);
            server.setLevel(home, 1, level--);
            server.setResources(home, 5000, 5000, 5000);
            // The '+' is the form encoding of a space, so each alliance is named after its founder
            // followed by "s Fleet", the names the first test reads back.
            server.act(name, "POST", "alliances.json", "alliance_name=" + name + "s+Fleet");
        }
        return server;
    }

    /**
     * Takes the next started activity as the rank screen, then clears the started-activity record
     * so that later checks start from an empty record.
     */
    private RankActivity open() throws Exception {
        game.activity.findViewById(R.id.rank_button).performClick();
        RankActivity rank = (RankActivity) GameSession.next();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return rank;
    }

    private static String cell(ListView list, int row, int id) {
        // Asks the adapter for a fresh row view, passing no view to recycle, and reads the text of
        // one child by id; rows count from 0.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
