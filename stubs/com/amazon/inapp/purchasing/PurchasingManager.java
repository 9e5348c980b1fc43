/*
 * Stand-in for the Amazon Appstore in-app purchasing library, which needs the Amazon Appstore app: the
 * observer is told at once (on the main thread) that the SDK runs in sandbox mode; the user id
 * request fails, as there is no Appstore account here; a purchase fails unless a test has called
 * pay() for that SKU, which the next purchase of it takes as a consumable with a purchase token.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PurchasingManager {

	private static final Set<String> payments = new HashSet<String>();
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static BasePurchasingObserver observer;

	/** For tests only: the next purchase of this SKU is paid. */
	public static synchronized void pay(String sku) {
		payments.add(sku);
	}

	public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		main.post(new Runnable() {
			public void run() {
				purchasingObserver.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final String requestId = UUID.randomUUID().toString();
		final BasePurchasingObserver target = observer;
		main.post(new Runnable() {
			public void run() {
				target.onGetUserIdResponse(new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.FAILED, null));
			}
		});
		return requestId;
	}

	public static String initiatePurchaseRequest(String sku) {
		final String requestId = UUID.randomUUID().toString();
		boolean paid;
		synchronized (PurchasingManager.class) {
			paid = payments.remove(sku);
		}
		final PurchaseResponse response = paid
				? new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
						new Receipt(Item.ItemType.CONSUMABLE, UUID.randomUUID().toString()))
				: new PurchaseResponse(requestId, PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		final BasePurchasingObserver target = observer;
		main.post(new Runnable() {
			public void run() {
				target.onPurchaseResponse(response);
			}
		});
		return requestId;
	}
}
