/*
 * Each purchase takes a request id from a shared counter. getUrl turns the order id, price and
 * item ids into the report URL, adding the app's package name as identifier.
 */
package com.jalvedex.billing;

import com.jalvedex.base.AppConfig;

import java.net.URLEncoder;
import java.util.HashMap;

/** An order to report to the social server: its id, price and items (with their purchase listeners). */
public class Purchase {
	/**
	 * Starts at the time the class loads and only grows, so ids within one process are distinct.
	 */
	private static long lastRequestId = System.currentTimeMillis();
	private final long requestId;
	final String orderId;
	final String price;
	final HashMap items;

	public Purchase(String orderId, String price, HashMap items) {
		synchronized (Purchase.class) {
			// The class lock keeps two purchases made at the same moment from getting the same id.
			this.requestId = ++lastRequestId;
		}
		this.orderId = orderId;
		this.price = price;
		this.items = items;
	}

	public long getRequestId() {
		return requestId;
	}

	/** The report: social/json_purchase?orderid=..&price=..&items=a,b */
	public String getUrl() {
		StringBuilder ids = new StringBuilder();
		for (Object id : items.keySet()) {
			// Item ids are joined by commas in the map's order; for example, gem and coin give
			// gem,coin, which is sent encoded as gem%2Ccoin.
			ids.append(ids.length() > 0 ? "," : "").append(id);
		}
		try {
			return AppConfig.socialUrl + "json_purchase?identifier=" + AppConfig.packageName + "&orderid="
					+ URLEncoder.encode(orderId, "UTF-8") + "&price=" + URLEncoder.encode(price, "UTF-8")
					+ "&items=" + URLEncoder.encode(ids.toString(), "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is not expected to be reached.
			throw new IllegalStateException(e);
		}
	}
}
