/*
 * Drives the CN bank features against the local server and checks how transaction answers are
 * decoded. The first test shows that the balance button changes its background when the balance
 * arrives and again after the bank page is closed. It then shows that creating a transaction,
 * listing pending ones and fetching an item are each answered with 402. The second test pushes one
 * callback twice into CallbackRegistry and sends two JSON answers through
 * JNIProxy.onCompleteSocialAPIRequest. It checks that a success becomes a Transaction with its
 * items and that a cancel reaches onCancel.
 */
package com.ralnevan.android.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.SdkRun;
import com.ralnevan.android.cn.CNWebDialog;
import com.ralnevan.android.cn.widget.CNBalanceButton;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.CallbackRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BankTest {

	@Test
	public void balanceButtonShowsTheUnpaidBalanceAndTheBankPageAndPurchasesAreUnpaid() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);

		// In CN the button is a CNBalanceButton sized by the 225 by 75 rect.
		BalanceButton button = Service.getBalanceButton(new Rect(0, 0, 225, 75));
		assertTrue(button instanceof CNBalanceButton);
		Drawable placeholder = button.getBackground();
		// The first tick replaces the placeholder background with one drawn for the balance
		// answer.
		Ralnevan.tick();
		Drawable balance = button.getBackground();
		assertNotSame(placeholder, balance);

		button.performClick();
		Ralnevan.tick();
		CNWebDialog bank = (CNWebDialog) ShadowDialog.getLatestDialog();
		((ViewGroup) SdkRun.field(bank, "mCloseButtonSet")).getChildAt(0).performClick();
		// Closing the bank page and ticking makes the button fetch its balance again, so its
		// background is replaced once more.
		Ralnevan.tick();
		assertNotSame(balance, button.getBackground());

		List<Debit.BillingItem> items = new ArrayList<Debit.BillingItem>();
		// A single line item: quantity 1 of the item id used throughout the CN tests.
		Debit.BillingItem item = new Debit.BillingItem();
		ItemData data = new ItemData();
		data.setId("ge_cn_darkmatter_1");
		item.setItem(data);
		item.setQuantity(1);
		items.add(item);
		Debit.createTransaction(items, "no comment", run.record(Debit.OnProcessTransactionWithDialogComplete.class));
		Debit.getPendingTransactions(run.record(Debit.OnProcessTransactionComplete.class));
		Inventory.getItem("ge_cn_darkmatter_1", run.record(Inventory.OnGetItemComplete.class));
		// One tick answers all three requests with 402, in the order they were made.
		Ralnevan.tick();
		assertEquals(Arrays.asList("OnProcessTransactionWithDialogComplete.onError 402",
				"OnProcessTransactionComplete.onError 402", "OnGetItemComplete.onError 402"), run.events);
	}

	@Test
	public void transactionAnswersAreReadIntoTheirItemsOrReportedCancelled() throws Exception {
		// Collects each result in arrival order, so told.get(0) is the first answer and
		// told.get(1) the second.
		final List<Object> told = new ArrayList<Object>();
		Debit.OnProcessTransactionWithDialogComplete callback = new Debit.OnProcessTransactionWithDialogComplete() {
			public void onSuccess(Debit.Transaction transaction) {
				told.add(transaction);
			}

			public void onCancel() {
				told.add("cancel");
			}

			public void onError(com.ralnevan.android.Error error) {
				told.add(error);
			}
		};
		// Each answer needs its own registry entry, so the same callback is pushed twice under two
		// keys.
		int done = CallbackRegistry.getInstance().push(callback);
		int cancelled = CallbackRegistry.getInstance().push(callback);

		// A successful answer with id, state and an items array, where each entry nests its item
		// object under "item" next to its quantity.
		JNIProxy.onCompleteSocialAPIRequest(new JSONObject().put("request_id", "" + done).put("method", 24)
				.put("result", true).put("id", "t1").put("state", "closed").put("items", new org.json.JSONArray()
						.put(new JSONObject().put("item", new JSONObject().put("id", "gem")).put("quantity", 3)))
				.toString());
		// result false with case "cancel" is expected to reach onCancel rather than onError.
		JNIProxy.onCompleteSocialAPIRequest(new JSONObject().put("request_id", "" + cancelled).put("method", 25)
				.put("result", false).put("case", "cancel").toString());

		Debit.Transaction transaction = (Debit.Transaction) told.get(0);
		Debit.BillingItem line = (Debit.BillingItem) transaction.getItems().get(0);
		assertEquals("t1 closed gem 3", transaction.getId() + " " + transaction.getState() + " "
				+ line.getItem().getId() + " " + line.getQuantity());
		assertEquals("cancel", told.get(1));
		// Once answered, the registry entry is gone, so looking up its key gives null.
		assertEquals(null, CallbackRegistry.getInstance().get("" + done));
	}
}
