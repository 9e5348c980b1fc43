/*
 * Covers LoginAccountActivity against a server started before each test with the player Alice and
 * ended after it. GameSession.typeIn opens the screen with a server picked and the id and password
 * typed in; a submit goes through the server and, on success, ends on the planet screen with the
 * account saved. Other tests cover the gateway fallback, the server's refusal, the screen's own
 * checks, and logging in or deleting from the list of saved accounts.
 */
package com.rentevo.galaxyempire.google.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.PlanetActivity;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.device.GameSettings;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Account login: a server, an id and a password, or a saved account; the screen's checks and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class LoginAccountActivityTest {
    private GameServer server;

    @Before
    public void alice() throws Exception {
        // Fresh server for each test, so saved accounts and server state never pass from one test
        // to the next.
        server = GameSession.startServer();
        server.addPlayer("Alice", "alice", "secret");
    }

    @After
    public void end() throws Exception {
        GameSession.end(server);
    }

    /** Alice logs in and leaves through the planet screen's exit; her account stays saved. */
    private void logInAndExit() throws Exception {
        // Logs in and leaves through the exit, so the account stays saved.
        GameSession.exit(GameSession.logIn(server, "alice", "secret").activity);
    }

    @Test
    public void anIdAndPasswordOnThePickedServerOpenThePlanetScreenAndTheAccountIsSaved() throws Exception {
        LoginAccountActivity login = GameSession.typeIn("alice", "secret");
        // The picked server's name, as the gateway lists it.
        assertEquals("Local", login.accountLabel.getText().toString());
        login.findViewById(R.id.submitButton).performClick();
        GameSession.await(login::isFinishing);
        PlanetActivity planet = GameSession.planetScreen();
        assertEquals("Alice", BuildingEffects.getInstance().getGameContext().getUsername());
        assertEquals("Homeworld", ((TextView) planet.findViewById(R.id.name_text)).getText().toString());
        assertEquals("Alice", GameHelper.getLastAccount().getUsername());
        // Exactly one account is stored after one login.
        assertEquals(1, GameDataStore.getInstance().loadAccounts().size());
    }

    @Test
    public void theServerPagesComeFromTheNextGatewayWhenTheFirstIsDown() throws Exception {
        // Started on port 0 and stopped at once, so its gateway URL refuses connections.
        GameServer down = GameServer.start(0);
        down.stop();
        // serverUrls is static; the copy is put back in finally, so other tests see the usual
        // gateways even if this one fails.
        String[] gateways = GameSettings.serverUrls.clone();
        GameSettings.serverUrls[0] = down.gatewayUrl();
        GameSettings.serverUrls[1] = server.gatewayUrl();
        try {
            LoginAccountActivity login = GameSession.typeIn("alice", "secret");
            // The server name can only have come from the second gateway.
            assertEquals("Local", login.accountLabel.getText().toString());
        } finally {
            System.arraycopy(gateways, 0, GameSettings.serverUrls, 0, gateways.length);
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndTheScreenStaysReady() throws Exception {
        LoginAccountActivity login = GameSession.typeIn("alice", "guess");
        View submit = login.findViewById(R.id.submitButton);
        submit.performClick();
        // Submit is disabled at once while the request is out; its return to enabled marks the
        // refusal.
        assertFalse(submit.isEnabled());
        GameSession.await(submit::isEnabled);
        // The server's own error text is shown on the screen.
        assertTrue(AppStart.visibleTexts(login).contains("Wrong password"));
        assertFalse(login.isFinishing());
        // A refused login leaves no game context.
        assertNull(BuildingEffects.getInstance().getGameContext());
    }

    @Test
    public void theScreenRefusesALoginWithoutAServerOrWithoutAnId() throws Exception {
        // Shown without a server picked, so the screen refuses before any request.
        LoginAccountActivity login = GameSession.show(LoginAccountActivity.class, null);
        login.accountNameInput.setText("alice");
        login.passwordInput.setText("secret");
        login.findViewById(R.id.submitButton).performClick();
        assertTrue(AppStart.visibleTexts(login).contains(login.getString(R.string.rentevo_msg_select_account)));
        // The dialog is dismissed so the next check reads the next dialog's text.
        ShadowDialog.getLatestDialog().dismiss();

        // An id of only spaces counts as no id.
        login = GameSession.typeIn("  ", "secret");
        login.findViewById(R.id.submitButton).performClick();
        assertTrue(AppStart.visibleTexts(login).contains(login.getString(R.string.rentevo_msg_read_gem_data)));
        assertTrue(login.findViewById(R.id.submitButton).isEnabled());
        // A second of game time passes and still no activity has started.
        GameSession.play(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSavedAccountIsListedAndATapLogsItIn() throws Exception {
        logInAndExit();
        LoginAccountActivity login = GameSession.show(LoginAccountActivity.class, null);
        // Gives the saved account list time to load.
        GameSession.play(1500);
        ListView saved = login.accountList;
        assertEquals(1, saved.getCount());
        assertEquals("Alice", ((TextView) saved.getChildAt(0).findViewById(R.id.planetName)).getText().toString());
        assertEquals("Local", ((TextView) saved.getChildAt(0).findViewById(R.id.serverName)).getText().toString());

        // Tapping the saved account logs it in with no typing.
        saved.performItemClick(saved.getChildAt(0), 0, 0);
        GameSession.await(login::isFinishing);
        GameSession.planetScreen();
        assertEquals("Alice", BuildingEffects.getInstance().getGameContext().getUsername());
    }

    @Test
    public void aLongPressDeletesTheSavedAccountOnceConfirmed() throws Exception {
        logInAndExit();
        LoginAccountActivity login = GameSession.show(LoginAccountActivity.class, null);
        GameSession.play(1500);
        ListView saved = login.accountList;
        // The long-click listener is called directly with the first row.
        saved.getOnItemLongClickListener().onItemLongClick(saved, saved.getChildAt(0), 0, 0);
        assertTrue(AppStart.visibleTexts(login).contains(login.getString(R.string.str_del_confirm_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        GameSession.play(100);
        // Confirming removes the account from the list and from GameDataStore.
        assertEquals(0, saved.getCount());
        assertEquals(0, GameDataStore.getInstance().loadAccounts().size());
    }
}
