package com.rentevo.galaxyempire.google.activity.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;

import com.rentevo.galaxyempire.google.GameSession;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.utils.GameHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The options screen, from the planet screen's settings button: switches that stick, the sound engine and the reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class OptionSwitchActivityTest {
    private GameSession game;

    @After
    public void close() throws Exception {
        game.close();
    }

    @Test
    public void switchesOffStickTheSoundEngineFollowsAndTheReminderIsDropped() throws Exception {
        Activity hub = settings();
        Activity options = options(hub);
        assertTrue(check(options, R.id.chk_music).isChecked());
        check(options, R.id.chk_music).performClick();
        check(options, R.id.chk_soundefect).performClick();
        check(options, R.id.chk_fleet_arrived).performClick();
        check(options, R.id.chk_push).performClick();
        assertFalse(BuildingEffects.getInstance().getSoundEngine().isMusicOn());
        assertFalse(BuildingEffects.getInstance().getSoundEngine().isSoundOn());
        assertNotNull(alarms(options).getNextScheduledAlarm());
        options.findViewById(R.id.optionBackButton).performClick();
        GameSession.play(100);
        assertNull(alarms(options).getNextScheduledAlarm());

        options = options(hub);
        assertFalse(check(options, R.id.chk_music).isChecked());
        assertFalse(check(options, R.id.chk_soundefect).isChecked());
        assertFalse(check(options, R.id.chk_fleet_arrived).isChecked());
        assertTrue(check(options, R.id.chk_building_upgrade).isChecked());
        assertFalse(check(options, R.id.chk_push).isChecked());
        assertFalse(GameHelper.getPrefs().getBoolean("music_on", true));
    }

    private Activity settings() throws Exception {
        game = GameSession.start();
        game.activity.findViewById(R.id.settings_btn).performClick();
        return GameSession.next();
    }

    private static Activity options(Activity hub) throws Exception {
        hub.findViewById(R.id.main_settings_option_btn).performClick();
        return GameSession.next();
    }

    private static CheckBox check(Activity screen, int id) {
        return (CheckBox) screen.findViewById(id);
    }

    private static ShadowAlarmManager alarms(Activity screen) {
        return shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
    }
}
