package com.jalvedex.purchase;

/** Hears whether the server accepted the purchase of an item. */
public interface PurchaseListener {
	void onPurchased(PurchaseInfo info);

	void onPurchaseFailed(PurchaseInfo info, int code, String message);
}
