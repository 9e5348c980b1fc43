package com.rentevo.galaxyempire.google.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A guest (quick start) registers from the settings: the terms page, the form, the server's account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class RegisterActivityTest {
    private GameSession game;
    private Activity hub;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void aGuestAgreesToTheTermsAndRegisters() throws Exception {
        Activity register = registerScreen();
        View submit = register.findViewById(R.id.btn_setting_register_confirm);
        assertFalse(submit.isEnabled());
        ((ViewGroup) register.findViewById(R.id.setting_register_cb_agree).getParent()).getChildAt(1).performClick();
        Activity terms = GameSession.next();
        terms.findViewById(R.id.btn_setting_terms_agree).performClick();
        shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent,
                shadowOf(terms).getResultCode(), null);
        assertTrue(submit.isEnabled());
        fill(register, "captain", "s3cret", "s3cret");
        submit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_okBtn).performClick();
        GameSession.await(register::isFinishing);
        assertTrue(hub.isFinishing());
        assertEquals(1, BuildingEffects.getInstance().getGameContext().getAccountLevel());
        game.server.act(game.player, "POST", "sessions.json", "username=captain&password=s3cret");
    }

    @Test
    public void passwordsThatDifferAreRefusedBeforeAnyRequest() throws Exception {
        Activity register = registerScreen();
        register.findViewById(R.id.setting_register_cb_agree).performClick();
        fill(register, "captain", "s3cret", "secret");
        register.findViewById(R.id.btn_setting_register_confirm).performClick();
        assertEquals(register.getString(R.string.com_rentevo_galaxyempire_full_google_text_register_fail_password),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString());
        GameSession.play(500);
        assertFalse(register.isFinishing());
        assertEquals(0, BuildingEffects.getInstance().getGameContext().getAccountLevel());
    }

    private Activity registerScreen() throws Exception {
        game = GameSession.start();
        game.activity.findViewById(R.id.settings_btn).performClick();
        hub = GameSession.next();
        hub.findViewById(R.id.main_settings_register_btn).performClick();
        return GameSession.next();
    }

    private static void fill(Activity register, String id, String password, String confirm) {
        ((EditText) register.findViewById(R.id.setting_register_et_id)).setText(id);
        ((EditText) register.findViewById(R.id.setting_register_et_password)).setText(password);
        ((EditText) register.findViewById(R.id.setting_register_et_confirm)).setText(confirm);
    }
}
