/*
 * Every request gets a response bundle at once, with code 0 and a fresh request id. The store's
 * verdict follows separately, as a RESPONSE_CODE intent started at BillingService. A paid purchase
 * also starts a PURCHASE_STATE_CHANGED intent whose signature is empty. Confirmed ids accumulate
 * in the static list across instances.
 */
package com.market.billing.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.jalvedex.billing.BillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app store's billing service (bound by
 * "com.android.vending.billing.MarketBillingService.BIND"). It answers as the store would for a
 * user who has not paid: billing is supported, and each purchase comes back cancelled. Only a
 * test's own call to setPaid(true) makes it sell: then the purchase comes back as an order in
 * PURCHASE_STATE_CHANGED. Its answers reach BillingService as the store's intents.
 */
public class StoreBillingService extends Service {
	private static boolean paid;
	private static long lastRequestId;
	/** The notification ids the app confirmed. */
	public static final List<String> confirmed = new ArrayList<String>();

	/** For tests only. */
	public static void setPaid(boolean paidForTest) {
		paid = paidForTest;
	}

	private final RemoteBillingServiceStub binder = new RemoteBillingServiceStub() {
		public Bundle sendRequest(Bundle request) {
			return answer(request);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private synchronized Bundle answer(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		long requestId = ++lastRequestId;
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", 0);
		response.putLong("REQUEST_ID", requestId);
		if ("REQUEST_PURCHASE".equals(method)) {
			String item = request.getString("ITEM_ID");
			respond(requestId, paid ? 0 : 1);
			if (paid) {
				String order = "order" + requestId;
				Intent changed = toApp("com.android.vending.billing.PURCHASE_STATE_CHANGED");
				changed.putExtra("inapp_signed_data", "{\"orders\":[{\"notificationId\":\"n" + requestId + "\",\"orderId\":\""
						+ order + "\",\"productId\":\"" + item + "\",\"purchaseState\":0}]}");
				changed.putExtra("inapp_signature", "");
				startService(changed);
			}
		} else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
			for (String id : request.getStringArray("NOTIFY_IDS")) {
				confirmed.add(id);
			}
			respond(requestId, 0);
		} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
			respond(requestId, 0);
		}
		return response;
	}

	private void respond(long requestId, int responseCode) {
		Intent intent = toApp("com.android.vending.billing.RESPONSE_CODE");
		intent.putExtra("request_id", requestId);
		intent.putExtra("response_code", responseCode);
		startService(intent);
	}

	private Intent toApp(String action) {
		return new Intent(action).setClass(this, BillingService.class);
	}
}
