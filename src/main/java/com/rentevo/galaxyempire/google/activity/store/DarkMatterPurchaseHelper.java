/*
 * Maps the seven purchase buttons of the store screen to product codes for each channel, maps
 * product codes back to dark matter amounts and localized titles, and shows the pending and result
 * dialogs. GameConfig.platform picks which code family each lookup uses, and GameHelper.activity
 * supplies every string, so both must be set before these methods run. Purchases in flight are
 * tracked by PaymentResultPoller threads, started here either for a new order or for each open
 * order stored in GameDataStore. The button slots keep the same order in every table:
 * item_1_button1, item_1_button2, item_2_button1, item_2_button2, item_3_button1, item_3_gift,
 * item_3_button2.
 */
package com.rentevo.galaxyempire.google.activity.store;

import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.utils.GameConfig;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.MessageDialog;
import com.rentevo.galaxyempire.google.utils.tuple.Pair;
import com.rentevo.galaxyempire.google.utils.tuple.Triple;
import com.rentevo.galaxyempire.google.utils.tuple.Tuples;
import com.rentevo.galaxyempire.google.database.GameDataStore;
import com.rentevo.galaxyempire.google.model.PaymentOrder;

import java.util.ArrayList;

public class DarkMatterPurchaseHelper {

	public static boolean enabled = true;

	// DCN products
	// -----------------------------------------------
	public final static int[] dcnAmounts = new int[] {
		60, 140, 220, 400, 900, 3000, 5000
	};

	/**
	 * Index-parallel with dcnAmounts: entry i labels the amount at the same index, so index 2
	 * pairs 220 with ￥30. Those amounts match, in order, the ge_dcn values in getDarkMatterAmount.
	 */
	public final static String[] priceLabelsCny = new String[] {
		"￥10", "￥20", "￥30", "￥50", "￥100", "￥300", "￥500"
	};

	/**
	 * Index-parallel with priceLabelsUsd, so index 0 pairs 10 with $0.99.
	 */
	public final static int[] darkMatterAmounts = new int[] {
		10, 22, 60, 125, 275, 700, 1500
	};

	public final static String[] priceLabelsUsd = new String[] {
		"$0.99", "$1.99", "$4.99", "$9.99", "$19.99", "$49.99", "$99.99"
	};
	
	// Google products
	// -----------------------------------------------
	public final static int[] darkMatterAmountsGoogle = new int[] {
		10, 22, 60, 125, 275, 700, 1500
	};

	/**
	 * Index-parallel with darkMatterAmountsGoogle. Those amounts equal what getGoogleAmount
	 * returns for the seven codes, in slot order.
	 */
	public final static String[] priceLabelsGoogle = new String[] {
		"$0.99", "$1.99", "$4.99", "$9.99", "$19.99", "$49.99", "$99.99"
	};

	/**
	 * sku must not be null, since equals is called on it. The free code has its own string. Any
	 * other code goes through getDarkMatterAmount and is resolved against the current platform's
	 * table: "ge_cn_darkmatter_010" off the Dcn platform gives 60 and so the label followed by
	 * "x60", while an unknown code gives "x0".
	 */
	public static String getProductTitle(String sku) {
		if (sku.equals("ge_cn_darkmatter_free")) {
			return GameHelper.activity.getString(R.string.dark_matter_free);
		}

		else {
			int amount = getDarkMatterAmount(sku);

			String template = GameHelper.activity.getString(R.string.dark_matter_label)
					+ "x%d";

			return String.format(template, amount);
		}
	}

	// CN
	// ---------------------------------------------------------------
	public static int getDarkMatterAmount(String sku)
	{
		// The Dcn platform recognizes only ge_dcn_* codes and every other platform only ge_cn_*
		// codes. A code from the other family, or any unknown code, falls through to 0.
		if (GameConfig.platform == StoreChannel.Dcn)
		{
			int value = 0;
			
			if (sku.equals("ge_dcn_darkmatter_010")) {
				value = 60;
			}
			else if (sku.equals("ge_dcn_darkmatter_020")) {
				value = 140;
			}
			else if (sku.equals("ge_dcn_darkmatter_030")) {
				value = 220;
			}
			else if (sku.equals("ge_dcn_darkmatter_050")) {
				value = 400;
			}
			else if (sku.equals("ge_dcn_darkmatter_100")) {
				value = 900;
			}
			else if (sku.equals("ge_dcn_darkmatter_300")) {
				value = 3000;
			}
			else if (sku.equals("ge_dcn_darkmatter_500")) {
				value = 5000;
			}
			return value; 
		} else {
			int value = 0;
			if (sku.equals("ge_cn_darkmatter_001")) {
				value = 5;
			}
			else if (sku.equals("ge_cn_darkmatter_005")) {
				value = 25;
			}
			else if (sku.equals("ge_cn_darkmatter_010")) {
				value = 60;
			}
			else if (sku.equals("ge_cn_darkmatter_020")) {
				value = 140;
			}
			else if (sku.equals("ge_cn_darkmatter_050")) {
				value = 400;
			}
			else if (sku.equals("ge_cn_darkmatter_080")) {
				value = 700;
			}
			else if (sku.equals("ge_cn_darkmatter_150")) {
				value = 1500;
			} else 
				value = 0;

			return value;
		}		
	}

	/**
	 * Returns the number carried in a ge_cn_* code rather than its dark matter amount.
	 * "ge_cn_darkmatter_080" gives 80 here but 700 from getDarkMatterAmount, and unknown codes
	 * give 0.
	 */
	public static int getCnDarkMatterValue(String holder) {
		int amount = 0;

		if (holder.equals("ge_cn_darkmatter_001")) amount = 1;
		else if (holder.equals("ge_cn_darkmatter_005")) amount = 5;
		else if (holder.equals("ge_cn_darkmatter_010")) amount = 10;
		else if (holder.equals("ge_cn_darkmatter_020")) amount = 20;
		else if (holder.equals("ge_cn_darkmatter_050")) amount = 50;
		else if (holder.equals("ge_cn_darkmatter_080")) amount = 80;
		else if (holder.equals("ge_cn_darkmatter_150")) amount = 150;

		return amount;
	}

	// id is the view id of the chosen purchase option
	public static Triple createCnProduct(int id) {
		// The result holds (code, title, value), with value taken from getCnDarkMatterValue, not
		// the amount. An id outside the seven slots leaves it null, so callers must check.
		Triple result = null;
		switch (id) {
		// ge_cn_darkmatter_001
			case R.id.item_1_button1:
				result = Tuples.triple("ge_cn_darkmatter_001",
						getProductTitle("ge_cn_darkmatter_001"),
						getCnDarkMatterValue("ge_cn_darkmatter_001"));
				break;
			case R.id.item_1_button2:
				result = Tuples.triple("ge_cn_darkmatter_005",
						getProductTitle("ge_cn_darkmatter_005"),
						getCnDarkMatterValue("ge_cn_darkmatter_005"));
				break;
			case R.id.item_2_button1:
				result = Tuples.triple("ge_cn_darkmatter_010",
						getProductTitle("ge_cn_darkmatter_010"),
						getCnDarkMatterValue("ge_cn_darkmatter_010"));
				break;
			case R.id.item_2_button2:
				result = Tuples.triple("ge_cn_darkmatter_020",
						getProductTitle("ge_cn_darkmatter_020"),
						getCnDarkMatterValue("ge_cn_darkmatter_020"));
				break;
			case R.id.item_3_button1:
				result = Tuples.triple("ge_cn_darkmatter_050",
						getProductTitle("ge_cn_darkmatter_050"),
						getCnDarkMatterValue("ge_cn_darkmatter_050"));
				break;
			case R.id.item_3_gift:
				result = Tuples.triple("ge_cn_darkmatter_080",
						getProductTitle("ge_cn_darkmatter_080"),
						getCnDarkMatterValue("ge_cn_darkmatter_080"));
				break;
			case R.id.item_3_button2:
				result = Tuples.triple("ge_cn_darkmatter_150",
						getProductTitle("ge_cn_darkmatter_150"),
						getCnDarkMatterValue("ge_cn_darkmatter_150"));
				break;
		}
		return result;
	}
	
	// Rentevo_LGT
	// =========================================================
	
	public static int getQ02Amount(String holder) {
		// Six codes, one for each slot except item_3_button2. Unknown codes give 0, including the
		// "unknow" that getQ02ProductCode returns.
		int amount = 0;

		if (holder.equals("Q02D10309014")) amount = 10;
		else if (holder.equals("Q02D10309015")) amount = 33;
		else if (holder.equals("Q02D10309016")) amount = 60;
		else if (holder.equals("Q02D10309017")) amount = 125;
		else if (holder.equals("Q02D10309018")) amount = 400;
		else if (holder.equals("Q02D10309019")) amount = 700;

		return amount;
	}

	// Rentevo_KT
	// =========================================================

	public static int get810Amount(String holder) {
		// Same six-slot shape and amounts as getQ02Amount. The empty string that get810ProductCode
		// returns for unknown ids gives 0.
		int amount = 0;

		if (holder.equals("810124590")) amount = 10;
		else if (holder.equals("810124591")) amount = 33;
		else if (holder.equals("810124592")) amount = 60;
		else if (holder.equals("810124593")) amount = 125;
		else if (holder.equals("810124594")) amount = 400;
		else if (holder.equals("810124595")) amount = 700;

		return amount;
	}

	// GooglePlay / Rentevo_GooglePlay
	// =========================================================

	public static int getGoogleAmount(String sku) {
		// GooglePlay uses ge_* SKUs. Every other platform, including Rentevo_GooglePlay, uses the
		// geaf_* names.
		if (StoreChannel.GooglePlay == GameConfig.platform)
		{
			int value = 0;
			if (sku.equals("ge_10_darkmatter")) {
				value = 10;
			}
			else if (sku.equals("ge_22_darkmatter")) {
				value = 22;
			}
			else if (sku.equals("ge_60_darkmatter")) {
				value = 60;
			}
			else if (sku.equals("ge_125_darkmatter")) {
				value = 125;
			}
			else if (sku.equals("ge_275_darkmatter")) {
				value = 275;
			}
			else if (sku.equals("ge_700_darkmatter")) {
				value = 700;
			}
			else if (sku.equals("ge_1500_darkmatter")) {
				value = 1500;
			}
			return value; 
		} else {
			// On this branch a ge_* name, like any unknown code, yields 0.
			int value = 0;
			if (sku.equals("geaf_10darkmatter")) {
				value = 10;
			}
			else if (sku.equals("geaf_22darkmatter")) {
				value = 22;
			}
			else if (sku.equals("geaf_60darkmatter")) {
				value = 60;
			}
			else if (sku.equals("geaf_125darkmatter")) {
				value = 125;
			}
			else if (sku.equals("geaf_275darkmatter")) {
				value = 275;
			}
			else if (sku.equals("geaf_700darkmatter")) {
				value = 700;
			}
			else if (sku.equals("geaf_1500darkmatter")) {
				value = 1500;
			} 		
			return value;
		}		
	}

	public static String getGoogleTitle(String sku) {
		// The amount follows the platform branch of getGoogleAmount, so a ge_* name passed while
		// on Rentevo_GooglePlay produces "x0".
		int amount = getGoogleAmount(sku);

		String template = GameHelper.activity.getString(R.string.dark_matter_label)
		        + "x%d";

		return String.format(template, amount);
	}

	/**
	 * Builds the same label-plus-amount title from the LGT table, so "Q02D10309016" gives the
	 * label followed by "x60".
	 */
	private static String getQ02Title(String sku) {
		int amount = getQ02Amount(sku);

		String template = GameHelper.activity.getString(R.string.dark_matter_label)
		        + "x%d";

		return String.format(template, amount);
	}

	/**
	 * KT version of getQ02Title: "810124594" gives the label followed by "x400".
	 */
	private static String get810Title(String sku) {
		int amount = get810Amount(sku);

		String template = GameHelper.activity.getString(R.string.dark_matter_label)
		        + "x%d";

		return String.format(template, amount);
	}

	public static Pair createGoogleProduct(int id) {
		Pair result = null;
		// This platform check must agree with the one in getGoogleAmount, because the title is
		// computed from the same code. An id outside the seven slots returns null.
		if (StoreChannel.GooglePlay == GameConfig.platform)
		{
			switch (id)
			{
				case R.id.item_1_button1:
					result = Tuples.pair("ge_10_darkmatter",
						getGoogleTitle("ge_10_darkmatter"));
					break;
				case R.id.item_1_button2:
					result = Tuples.pair("ge_22_darkmatter",
						getGoogleTitle("ge_22_darkmatter"));
					break;
				case R.id.item_2_button1:
					result = Tuples.pair("ge_60_darkmatter",
						getGoogleTitle("ge_60_darkmatter"));
					break;
				case R.id.item_2_button2:
					result = Tuples.pair("ge_125_darkmatter",
						getGoogleTitle("ge_125_darkmatter"));
					break;
				case R.id.item_3_button1:
					result = Tuples.pair("ge_275_darkmatter",
						getGoogleTitle("ge_275_darkmatter"));
					break;
				case R.id.item_3_gift:
					result = Tuples.pair("ge_700_darkmatter",
						getGoogleTitle("ge_700_darkmatter"));
					break;
				case R.id.item_3_button2:
					result = Tuples.pair("ge_1500_darkmatter",
						getGoogleTitle("ge_1500_darkmatter"));
					break;
			}
		} else
		{
			switch (id)
			{
				case R.id.item_1_button1:
					result = Tuples.pair("geaf_10darkmatter",
						getGoogleTitle("geaf_10darkmatter"));
					break;
				case R.id.item_1_button2:
					result = Tuples.pair("geaf_22darkmatter",
						getGoogleTitle("geaf_22darkmatter"));
					break;
				case R.id.item_2_button1:
					result = Tuples.pair("geaf_60darkmatter",
						getGoogleTitle("geaf_60darkmatter"));
					break;
				case R.id.item_2_button2:
					result = Tuples.pair("geaf_125darkmatter",
						getGoogleTitle("geaf_125darkmatter"));
					break;
				case R.id.item_3_button1:
					result = Tuples.pair("geaf_275darkmatter",
						getGoogleTitle("geaf_275darkmatter"));
					break;
				case R.id.item_3_gift:
					result = Tuples.pair("geaf_700darkmatter",
						getGoogleTitle("geaf_700darkmatter"));
					break;
				case R.id.item_3_button2:
					result = Tuples.pair("geaf_1500darkmatter",
						getGoogleTitle("geaf_1500darkmatter"));
					break;
			}
		}
		return result;
	}

	public static void showNoticeDialog() {
		// Shows the pending-purchase notice in the small dialog layout.
		MessageDialog.createDialog()
		        .showSmallLayout()
		        .setMessage(GameHelper.activity.getString(R.string.purchase_pending_notice))
		        .setKeepOpen(true)
		        .show();
	}

	public static void showResultDialog(String sku, Boolean success) {
		String productTitle = null;
		// Picks the title lookup that matches the current platform's code family. Dcn and every
		// unlisted channel fall to getProductTitle, which handles ge_dcn_* and ge_cn_* codes. An
		// unrecognized sku still yields a title, with an amount of 0.
		switch (GameConfig.platform)
		{
			case GooglePlay:
			case Rentevo_GooglePlay:
				productTitle = getGoogleTitle(sku);
			break;
			case Rentevo_KT:
				productTitle = get810Title(sku);
			break;
			case Rentevo_LGT:
				productTitle = getQ02Title(sku);
			break;
			default:
				productTitle = getProductTitle(sku);
			break;
		}

		MessageDialog dlg = MessageDialog.createDialog()
		        .showLargeLayout();

		// success is unboxed, so it must not be null. true selects the success title and message
		// and false the failure pair, each message formatted with the product title.
		String title = success == true
		        ? GameHelper.activity.getString(R.string.purchase_success)
		        : GameHelper.activity.getString(R.string.purchase_failed);

		dlg.setTitle(title);

		if (productTitle != null) {
			if (success) {
				String message = String.format(GameHelper.activity.getString(R.string.purchase_success_message),
						productTitle);
								
				dlg.setMessage(message);
			} else {
				String message = String.format(GameHelper.activity.getString(R.string.purchase_failed_message),
						productTitle);
				dlg.setMessage(message);
			}
		} else {
			dlg.setMessage(GameHelper.activity.getString(R.string.purchase_result_unknown));
		}

		dlg.setKeepOpen(true).show();
	}

	public static void resumePendingPolls() {
		// An exception from loading or from any single order ends the loop and is discarded, so
		// orders after that point are not resumed in this call.
		try {
			PaymentOrder order;

			// Without a data store no open orders can be read, so nothing is resumed.
			if (GameDataStore.getInstance() != null) {
				ArrayList openOrders = GameDataStore.getInstance().loadOpenOrders();

				int ordersCount = openOrders.size();

				if (ordersCount > 0) {
					for (int i = 0; i < ordersCount; ++i) {
						order = (PaymentOrder) openOrders.get(i);
						// LGT and KT orders pass their channel, which makes the poller confirm
						// them with sendConfirmLgKtOrder. Every other order uses the two-argument
						// constructor, and so sendFetchOrderResult with no extra id.
						if (order.getProductChannel() == StoreChannel.Rentevo_LGT
						        || order.getProductChannel() == StoreChannel.Rentevo_KT) {
							new PaymentResultPoller(order.getOrderId(),
							        order.getItemId(), order.getProductChannel()).start();
						} else {
							new PaymentResultPoller(order.getOrderId(),
							        order.getItemId()).start();
						}
					}
				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * The channel stays null, so the poller queries with sendFetchOrderResult and a null extra id.
	 */
	public static void startPolling(String orderId, String productId) {
		new PaymentResultPoller(orderId, productId).start();
	}

	/**
	 * The extra id is forwarded to sendFetchOrderResult on each poll.
	 */
	public static void startPollingWithExtra(String orderId, String productId, String extraId) {
		new PaymentResultPoller(orderId, productId, extraId).start();
	}

	/**
	 * Only six options have Korean names. Id R.id.item_3_button2 and any other id give "unknow".
	 */
	public static String getProductName(int resId) {
		String result = "unknow";
		switch (resId) {
			case R.id.item_1_button1:
				result = "갤럭시엠파이어_1100원";
				break;
			case R.id.item_1_button2:
				result = "갤럭시엠파이어_3300원";
				break;
			case R.id.item_2_button1:
				result = "갤럭시엠파이어_5500원";
				break;
			case R.id.item_2_button2:
				result = "갤럭시엠파이어_11000원";
				break;
			case R.id.item_3_button1:
				result = "갤럭시엠파이어_33000원";
				break;
			case R.id.item_3_gift:
				result = "갤럭시엠파이어_55000원";
				break;
		}

		return result;
	}

	/**
	 * Six codes by slot. item_3_button2 and any unknown id give "unknow".
	 */
	public static String getSkuCode(int resId) {
		String result = "unknow";
		switch (resId) {
			case R.id.item_1_button1:
				result = "0900625926";
				break;
			case R.id.item_1_button2:
				result = "0900626067";
				break;
			case R.id.item_2_button1:
				result = "0900626069";
				break;
			case R.id.item_2_button2:
				result = "0900626070";
				break;
			case R.id.item_3_button1:
				result = "0900626071";
				break;
			case R.id.item_3_gift:
				result = "0900626072";
				break;
		}

		return result;
	}

	/**
	 * Same slots as getSkuCode. Each code returned here is one that getQ02Amount accepts.
	 */
	public static String getQ02ProductCode(int resId) {
		String result = "unknow";
		switch (resId) {
			case R.id.item_1_button1:
				result = "Q02D10309014";
				break;
			case R.id.item_1_button2:
				result = "Q02D10309015";
				break;
			case R.id.item_2_button1:
				result = "Q02D10309016";
				break;
			case R.id.item_2_button2:
				result = "Q02D10309017";
				break;
			case R.id.item_3_button1:
				result = "Q02D10309018";
				break;
			case R.id.item_3_gift:
				result = "Q02D10309019";
				break;
		}

		return result;
	}

	/**
	 * Formats price_label_won with the won price of the slot, so item_2_button2 fills in 11000.
	 * Unknown ids, including item_3_button2, give an empty string.
	 */
	public static String getPriceLabel(int resId) {
		String result = "";
		switch (resId) {
			case R.id.item_1_button1:				
				result = GameHelper.activity.getString(R.string.price_label_won, 1100);
				break;
			case R.id.item_1_button2:
			    result = GameHelper.activity.getString(R.string.price_label_won, 3300);
				break;
			case R.id.item_2_button1:
			    result = GameHelper.activity.getString(R.string.price_label_won, 5500);
				break;
			case R.id.item_2_button2:
			    result = GameHelper.activity.getString(R.string.price_label_won, 11000);
				break;
			case R.id.item_3_button1:
			    result = GameHelper.activity.getString(R.string.price_label_won, 33000);
				break;
			case R.id.item_3_gift:
				result = GameHelper.activity.getString(R.string.price_label_won, 55000);
				break;
		}

		return result;
	}

	/**
	 * KT codes for the six slots, matching get810Amount. Unknown ids give an empty string rather
	 * than "unknow".
	 */
	public static String get810ProductCode(int resId) {
		String result = "";
		switch (resId) {
			case R.id.item_1_button1:
				result = "810124590";
				break;
			case R.id.item_1_button2:
				result = "810124591";
				break;
			case R.id.item_2_button1:
				result = "810124592";
				break;
			case R.id.item_2_button2:
				result = "810124593";
				break;
			case R.id.item_3_button1:
				result = "810124594";
				break;
			case R.id.item_3_gift:
				result = "810124595";
				break;
		}

		return result;
	}
}
