package com.ralnevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralnevan.android.cn.CNWebDialog;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.social.common.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PortalTest {

	@Test
	public void portalLaunchIsConfirmedFirstAndOpensThePortalScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);

		Service.launchPortalApp(run.record(Service.OnDialogComplete.class));
		Ralnevan.tick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("打开梦宝谷程序", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Ralnevan.tick();
		assertEquals("[OnDialogComplete.onDismiss]", run.events.toString());

		Service.openUserProfile("u9", run.record(Service.OnDialogComplete.class));
		Ralnevan.tick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RalnevanActivity portal = Robolectric.buildActivity(RalnevanActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		RalnevanResource res = RalnevanResource.getInstance();
		WebView page = (WebView) portal.findViewById(res.id.get("web_view"));
		String web = "http://" + SdkRun.server.host();
		assertEquals(web + "/_u?u=u9", shadowOf(page).getLastLoadedUrl());

		portal.findViewById(res.id.get("home_button")).performClick();
		assertEquals(web + "/?_from=globalheader_sdk", shadowOf(page).getLastLoadedUrl());
		portal.findViewById(res.id.get("close_button")).performClick();
		assertTrue(portal.isFinishing());
	}

	@Test
	public void bankPageOpensInTheWebDialogAndItsCloseButtonClosesIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);

		Service.showBankUi(run.record(Service.OnDialogComplete.class));
		Ralnevan.tick();
		CNWebDialog dialog = (CNWebDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("http://" + SdkRun.server.host() + "/_coin_hist",
				shadowOf((WebView) SdkRun.field(dialog, "mWebView")).getLastLoadedUrl());

		((ViewGroup) SdkRun.field(dialog, "mCloseButtonSet")).getChildAt(0).performClick();
		Ralnevan.tick();
		assertFalse(dialog.isShowing());
		assertEquals("[OnDialogComplete.onDismiss]", run.events.toString());
	}

	@Test
	public void bankPageCloseButtonTappedTwiceLeavesItClosed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);

		Service.showBankUi(run.record(Service.OnDialogComplete.class));
		Ralnevan.tick();
		CNWebDialog dialog = (CNWebDialog) ShadowDialog.getLatestDialog();
		View close = ((ViewGroup) SdkRun.field(dialog, "mCloseButtonSet")).getChildAt(0);
		close.performClick();
		close.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bankPageOpenedAgainClosesTheOneShowingInEachRegion() throws Exception {
		for (Ralnevan.Region region : new Ralnevan.Region[] { Ralnevan.Region.CN, Ralnevan.Region.JP }) {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			SdkRun run = SdkRun.start(activity, region);

			Service.showBankUi(run.record(Service.OnDialogComplete.class));
			Ralnevan.tick();
			android.app.Dialog first = ShadowDialog.getLatestDialog();
			assertTrue(first.isShowing());
			Service.showBankUi(run.record(Service.OnDialogComplete.class));
			Ralnevan.tick();
			assertFalse(region.name(), first.isShowing());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
