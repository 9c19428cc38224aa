/*
 * Plain holder that PurchaseParser fills, one per order in the store's data.
 */
package com.jalvedex.billing;

/** One order in the store's signed purchase data. */
public class PurchaseItem {
	public String notificationId;
	public String orderId;
	public String productId;
	public String price;
	public PurchaseState purchaseState;
}
