/*
 * Turns the signed JSON into PurchaseItem objects, one per entry of the orders array, through
 * JsonUtils lookups.
 */
package com.jalvedex.billing;

import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Reads the store's signed purchase data: {"orders": [{notificationId, orderId, productId, price, purchaseState}]}. */
public class PurchaseParser {

	/** The orders, or null when the data holds none. */
	public static ArrayList parse(String signedData, String signature) {
		JSONArray orders = JsonUtils.getArray(JsonUtils.parseObject(signedData), "orders");
		// With no orders array the result is null, while an empty array gives an empty list.
		if (orders == null) {
			Logger.warn("no orders in purchase data");
			return null;
		}
		ArrayList items = new ArrayList();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.optJSONObject(i);
			PurchaseItem item = new PurchaseItem();
			item.notificationId = JsonUtils.getString(order, "notificationId");
			item.orderId = JsonUtils.getString(order, "orderId");
			item.productId = JsonUtils.getString(order, "productId");
			// A missing price becomes the empty string, and a missing purchaseState is read as 1
			// before PurchaseState.fromIndex maps it.
			item.price = JsonUtils.optString(order, "price", "");
			item.purchaseState = PurchaseState.fromIndex(JsonUtils.getInt(order, "purchaseState", 1));
			items.add(item);
		}
		return items;
	}
}
