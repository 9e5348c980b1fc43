/*
 * Checks that a pack the platform does not authorize is not sold on the DeNA channel, and that the
 * store recovers. The test starts a local game server with one player, brings up the SDK and the
 * channel's login screen, and logs in. It then switches the static GameConfig.platform to the DeNA
 * channel so the store button opens DeNAMainStoreActivity. The clicked pack stays disabled behind
 * the overlay until the refusal has been handled. close puts the default channel back so the
 * static setting does not carry into later tests.
 */
package com.rentevo.galaxyempire.google.platform.dena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import com.ralnevan.android.SdkRun;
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
import org.robolectric.annotation.Config;

/** DeNA store: a pack asks the game server for a token, which the platform must authorize before the bank sells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DeNAMainStoreActivityTest {
    private GameServer server;

    @After
    public void close() throws Exception {
        GameConfig.platform = StoreChannel.Rentevo_GooglePlay;
        GameSession.end(server);
    }

    @Test
    public void aPackWhoseTokenThePlatformDoesNotAuthorizeIsNotSoldAndTheStoreTakesTheNextOne() throws Exception {
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
        SdkRun.server();
        GameSession.show(LoginRalnevanActivity.class, null);  // the DeNA channel's platform start
        GameSession game = GameSession.logIn(server, "alice", "secret");
        // Set only after logging in, so the login runs on the default channel; the store button
        // reads it when pressed, and the cast on the next line depends on that.
        GameConfig.platform = StoreChannel.DeNA;
        long before = BuildingEffects.getInstance().getGameState().getDarkMatterCount();
        game.activity.findViewById(R.id.store_btn).performClick();
        DeNAMainStoreActivity store = (DeNAMainStoreActivity) GameSession.next();
        Button pack = (Button) store.findViewById(R.id.MainStoreCash_Dete_Btn_3);
        assertEquals(store.getString(R.string.store_buy_3), pack.getText().toString());

        pack.performClick();
        // The pack is disabled and the overlay shown at once, while the token request is still in
        // flight.
        assertFalse(pack.isEnabled());
        assertEquals(View.VISIBLE, store.overlayLayout.getVisibility());
        // Re-enabling the pack is the sign that the refused token has been dealt with and the
        // store will take another tap.
        GameSession.await(pack::isEnabled);
        assertEquals(View.GONE, store.overlayLayout.getVisibility());
        assertEquals(View.GONE, store.loadingView.getVisibility());
        // An unchanged count means nothing was credited for the refused pack.
        assertEquals(before, BuildingEffects.getInstance().getGameState().getDarkMatterCount());
    }
}
