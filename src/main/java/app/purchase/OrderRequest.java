package app.purchase;

import com.zentezo.vending.copyright.CopyrightDeclaration;
import com.zentezo.vending.request.RequestMessage;

/**
 * Order parameters carried by messages 2001 and 2002. orderCount defaults to 1, but the
 * constructor always overwrites it, and sendOrder rejects non-positive counts for single orders.
 */
public class OrderRequest extends RequestMessage {

	private CopyrightDeclaration payInfo;
	private boolean multiPay = false;
	private PurchaseManager owner;

	private int orderCount = 1;

	public OrderRequest(String productId, boolean multiPay, int orderCount, PurchaseCallback purchaseCallback) {
		setProductId(productId);
		this.multiPay = multiPay;
		setCallback(purchaseCallback);
		this.orderCount = orderCount;
	}

	public void setOwner(PurchaseManager owner) {
		this.owner = owner;
	}

	public void setPayInfo(CopyrightDeclaration payInfo) {
		this.payInfo = payInfo;
	}

	public boolean isMultiPay() {
		return this.multiPay;
	}

	public int getOrderCount() {
		return this.orderCount;
	}

	public CopyrightDeclaration getPayInfo() {
		return this.payInfo;
	}
}
