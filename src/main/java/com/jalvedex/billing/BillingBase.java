/*
 * Billing implementation for when no store billing is available. It maps no item ids, never
 * reports support, has no observer, ignores orders and web views, and answers a purchase request
 * with a localized message. Subclasses such as BillingController override these methods with real
 * behaviour.
 */
package com.jalvedex.billing;

import android.content.Context;

import com.jalvedex.ActivityHelper;
import com.jalvedex.Core;

import java.util.ArrayList;

public class BillingBase {
	/**
	 * A null result means no mapping, and the caller falls back to the raw item id.
	 */
	public String mapItemId(String localId) {
		return null;
	}
	
	public void resendFailedPurchases(int appId) {
		
	}

	public void requestPurchase(Context context, Object webView, String itemId) {
		ActivityHelper.showMessage(Core.getString("bill_nopurchase"));
    }
	
	public synchronized void addWebView(Object webView) {
		
	}

	public void createOrder(String orderId, String orderPrice,
			ArrayList ids) {
		
	}
	
	public boolean isBillingSupported() {
		return false;
	}
	
	public BillingObserver getObserver() {
		return null;
	}
}
