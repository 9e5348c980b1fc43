/*
 * Background thread that keeps asking the server for one payment order's result until a callback
 * reports an outcome or the attempts run out. The constructor's channel picks the request: LGT and
 * KT orders use sendConfirmLgKtOrder, and every other order uses sendFetchOrderResult with the
 * optional extra id. RequestManager answers through onResult or onLongValue, with this object as
 * the listener. onLongValue always closes the order as confirmed, while onResult closes it only
 * when the reply says closed. Each of them then shows the result dialog on the UI thread and sets
 * finished.
 */
package com.rentevo.galaxyempire.google.activity.store;

import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.callback.IntLongHandler;
import com.rentevo.galaxyempire.google.callback.StringBoolListener;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.network.RequestManager;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

public class PaymentResultPoller extends Thread implements IntLongHandler,
        StringBoolListener {

	private String orderId;
	private String productId;
	private StoreChannel channel;
	private String extraId;

	private boolean finished = false;
	private int attempts = 0;

	public PaymentResultPoller(String orderId, String productId, StoreChannel channel) {
		super.setName("PollingPaymentResult");

		this.orderId = orderId;
		this.productId = productId;
		this.channel = channel;
	}

	public PaymentResultPoller(String orderId, String productId, String extra) {
		super.setName("PollingPaymentResult");

		this.orderId = orderId;
		this.productId = productId;
		this.extraId = extra;
	}

	public PaymentResultPoller(String orderId, String productId) {
		super.setName("PollingPaymentResult");

		this.orderId = orderId;
		this.productId = productId;
	}

	@Override
	public void run() {

		try {
			// attempts passes the check for 0 through 10, so at most 11 requests are sent, each
			// followed by a 120000 ms sleep, which is about 22 minutes in all. A callback that
			// sets finished is seen only at the next check.
			while (finished == false && attempts <= 10) {
				if (channel == StoreChannel.Rentevo_LGT
				        || channel == StoreChannel.Rentevo_KT) {
					RequestManager.getInstance().sendConfirmLgKtOrder(orderId,
					        productId, this);
				} else {
					RequestManager.getInstance().sendFetchOrderResult(orderId,
					        productId, extraId, this);
				}

				attempts += 1;

				Thread.sleep(120000);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResult(String response, boolean confirmed, boolean closed) {
		if (closed) {
			GameDataStore.getInstance().closeOrder(orderId, confirmed);

			// showResultDialog is looked up by name and run on the UI thread
			MethodInvoker.invokeOnUiThread(this, "showResultDialog",
			        new Object[] {
					        response, confirmed
			        });
		}

		finished = true;
	}

	public void showResultDialog(String sku, Boolean success) {
		DarkMatterPurchaseHelper.showResultDialog(sku, success);
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onLongValue(long result) {

		GameDataStore.getInstance().closeOrder(orderId, true);

		MethodInvoker.invokeOnUiThread(this, "showResultDialog",
		        new Object[] {
		                productId, true
		        });

		finished = true;
	}

	@Override
	public void onIntValue(int result) {
	}
}
