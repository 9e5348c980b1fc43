/*
 * Starts BaseActivity with and without the "isShowPrompt" extra and checks how back and the
 * numbered dialogs behave. With the prompt, back raises an alert whose negative button dismisses
 * it and leaves the activity running. Without the prompt, back shows no alert. showDialog and
 * onCreateDialog map ids one to four to the activity's progressDialog, each with its own message,
 * and any other id gets no dialog at all.
 */
package com.sydelix.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {

	@Test
	public void backAsksBeforeClosingTheGameCentreWhenStartedWithThePrompt() {
		// The extra must be set on the starting intent, because the activity reads it from there.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("isShowPrompt", true);
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
		// onKeyDown reports back as not handled by returning false, yet it still shows the prompt.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关闭梦宝谷游戏中心？", shadowOf(prompt).getTitle().toString());
		// The negative button declines to close.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main looper so that the dismissal has taken effect before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		// Declining keeps the activity running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutThePromptBackIsNotAskedAndOnlyDialogsOneToFourAreSpinners() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Without the extra, back raises no alert at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.showDialog(2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Dialog 2 is the shared progressDialog, carrying its own message for that id.
		assertEquals("加入中...", shadowOf(activity.progressDialog).getMessage().toString());
		// An id of 5 falls outside one to four, so no dialog is created.
		assertNull(activity.onCreateDialog(5));
	}
}
