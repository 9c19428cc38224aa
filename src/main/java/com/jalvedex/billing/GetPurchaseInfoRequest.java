/*
 * Sends GET_PURCHASE_INFORMATION with the notification ids it was made with, returning the store's
 * request id or the default when the answer carries none.
 */
package com.jalvedex.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

/** Asks the store for the purchases behind notifications; they arrive as PURCHASE_STATE_CHANGED. */
class GetPurchaseInfoRequest extends BillingRequest {
	private static final SecureRandom random = new SecureRandom();
	final String[] notifyIds;

	GetPurchaseInfoRequest(BillingService service, int startId, String[] notifyIds) {
		super(service, startId);
		this.notifyIds = notifyIds;
	}

	@Override
	protected long runRequest() throws RemoteException {
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		// A fresh nonce is drawn each time runRequest runs, including a rerun after the service is
		// bound again.
		request.putLong("NONCE", random.nextLong());
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = BillingService.marketService.sendRequest(request);
		logResponse("getPurchaseInformation", response);
		return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
	}
}
