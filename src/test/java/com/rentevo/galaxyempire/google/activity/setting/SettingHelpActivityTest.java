/*
 * Checks the help screens reached from the settings hub. The FAQ and forum web views load
 * addresses taken from two system properties, and the two contact screens show the device's CS
 * code and build a support mail. The properties are set after the session starts and point at the
 * local server's root, and close() clears them so that other tests get their defaults. The second
 * test opens its contact screen directly through GameSession.show instead of clicking its way
 * there.
 */
package com.rentevo.galaxyempire.google.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Help: the FAQ and forum pages (their addresses are settings, here the stand-in server) and the contact screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class SettingHelpActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        System.clearProperty("galaxyempire.faq.url");
        System.clearProperty("galaxyempire.forum.url");
        game.close();
    }

    @Test
    public void theFaqAndForumPagesComeFromTheSettingsAndTheContactScreenShowsTheCsCode() throws Exception {
        game = GameSession.start();
        String root = game.server.rootUrl();
        // Set after the session has started and before any page opens, so the test shows the
        // addresses are read when the pages load.
        System.setProperty("galaxyempire.faq.url", root + "faqs/for_game");
        System.setProperty("galaxyempire.forum.url", root + "bbs/galaxy-empire/forum.php?gid=46");
        game.activity.findViewById(R.id.settings_btn).performClick();
        GameSession.next().findViewById(R.id.main_settings_help_btn).performClick();
        Activity help = GameSession.next();
        help.findViewById(R.id.help_btn_faq).performClick();
        String faq = shadowOf((WebView) GameSession.next().findViewById(R.id.faq_webview)).getLastLoadedUrl();
        // Query parameters are added to the FAQ address, the device type first and the server
        // name, "Local" for the local server, later on; the whole address is the failure message.
        assertTrue(faq, faq.startsWith(root + "faqs/for_game?device_type=") && faq.contains("&server_name=Local&"));

        help.findViewById(R.id.help_btn_question).performClick();
        Activity contact = GameSession.next();
        assertEquals(SettingRentevoMailActivity.class, contact.getClass());
        // The CS code label ends with a space followed by the Android id.
        assertTrue(text(contact, R.id.rentevo_mail_view_cs_code_text).endsWith(" " + GameHelper.getAndroidId()));
        assertEquals(View.GONE, contact.findViewById(R.id.rentevo_mail_view_see_homepage_link).getVisibility());

        // The forum is opened from the planet screen's own button, and it loads the configured
        // address unchanged, with no parameters added.
        game.activity.findViewById(R.id.forum_btn).performClick();
        assertEquals(root + "bbs/galaxy-empire/forum.php?gid=46",
                shadowOf((WebView) GameSession.next().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The other channels' contact screen (their help button, or the title screen's version label); the model is the launcher's. */
    @Test
    public void theSupportMailCarriesTheAccountAndTheDevice() throws Exception {
        game = GameSession.start();
        Activity contact = GameSession.show(SettingOtherMailActivity.class, null);
        contact.findViewById(R.id.other_mail_support_link).performClick();
        // The mail is wrapped in a chooser intent, and the actual send intent is carried as its
        // extra.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@developer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each body line ends with a space and a newline; the server name and the player's login
        // each follow a colon.
        assertTrue(body, body.contains(":Local \n") && body.contains(":" + game.player + " \n"));
        // The CS code line and the model line follow each other in that order.
        assertTrue(body, body.contains("CS CODE:" + GameHelper.getAndroidId() + " \nmodel:" + GameConfig.phoneModel + " \n"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
