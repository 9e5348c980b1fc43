package com.ralnevan.android.iab;

import java.util.ArrayList;

/**
 * Stand-in for the reader of Google Market in-app billing (v2) signed purchase data. Only the
 * Market can sign it, so no purchase is ever read from it.
 */
public class Security {

	public static class VerifiedPurchase {
		public String orderId;
		public String key;
		public String notificationId;

		@Override
		public String toString() {
			return "VerifiedPurchase[orderId=" + orderId + ", key=" + key + ", notificationId=" + notificationId + "]";
		}
	}

	public static ArrayList decodePurchase(String signedData) {
		return new ArrayList();
	}
}
