/*
 * Takes its URL from the purchase once, at construction, and keeps the purchase for whoever
 * handles the outcome; send starts the request.
 */
package com.jalvedex.billing;

import com.jalvedex.web.WebRequest;

/** Reports a purchase to the social server. */
public class PurchaseSender extends WebRequest {
	private final Purchase purchase;

	public PurchaseSender(Purchase purchase) {
		super(purchase.getUrl(), false);
		this.purchase = purchase;
	}

	public Purchase getPurchase() {
		return purchase;
	}

	public void send(boolean queued) {
		start(queued);
	}
}
