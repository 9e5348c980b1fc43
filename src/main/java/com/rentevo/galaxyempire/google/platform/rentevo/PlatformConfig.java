/*
 * Static getters that return fixed registration strings on every call, plus the triple of
 * title-screen news addresses that the login runnables read.
 */
package com.rentevo.galaxyempire.google.platform.rentevo;

import com.rentevo.galaxyempire.google.utils.tuple.Triple;
import com.rentevo.galaxyempire.google.utils.tuple.Tuples;

/**
 * The game's registration with the publisher and the Korean carriers. The ids and keys are
 * placeholders, as the other keys of this code are: the licence and carrier checks refuse them.
 */
public class PlatformConfig {

	/** Korean store prices, by tab, as DarkMatterPurchaseHelper.getPriceLabel gives them. */
	public static final String[] priceLabelsKrw = new String[] {
		"1100 won", "3300 won", "5500 won", "11000 won", "33000 won", "55000 won"
	};

	public static String getAppId() {
		return "YOUR_APP_ID";
	}

	public static String getPublicKey() {
		return "YOUR_PUBLIC_KEY";
	}

	public static String getSignKey() {
		return "YOUR_SIGN_KEY";
	}

	/** The carrier DRM key of the KT, LG U+ and SKT licence checks. */
	public static String getPartnerCode() {
		return "YOUR_PARTNER_CODE";
	}

	/** The game's key on the gift wall. */
	public static String getServiceCode() {
		return "YOUR_SERVICE_CODE";
	}

	/** The game's id on the news server. */
	public static String getProductPrefix() {
		return "YOUR_NEWS_APP_ID";
	}

	/** The news addresses of the title screen: first and second popups, third the banner strip. */
	public static Triple getItemIdList() {
		// Order matters: LoginNewsFollowupRunnable reads first (303) and LoginNewsRunnable reads
		// second (302), so swapping entries swaps what each one shows. Each call builds a new
		// triple of boxed Integers.
		return Tuples.triple(Integer.valueOf(303), Integer.valueOf(302), Integer.valueOf(301));
	}
}
