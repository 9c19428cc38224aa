/*
 * Builds a REQUEST_PURCHASE bundle for its item id, returns the store's request id, and forwards
 * the answer to whatever observer the service has at that time.
 */
package com.jalvedex.billing;

import android.os.Bundle;
import android.os.RemoteException;

/** Asks the store to sell an item; the store's answer reaches the billing observer. */
class PurchaseRequest extends BillingRequest {
	final BillingService service;
	final String itemId;

	PurchaseRequest(BillingService service, String itemId) {
		// Passes a start id of -1 to the base; the service is kept here as well because the base's
		// field is private.
		super(service, -1);
		this.service = service;
		this.itemId = itemId;
	}

	@Override
	protected long runRequest() throws RemoteException {
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString("ITEM_ID", itemId);
		Bundle response = BillingService.marketService.sendRequest(request);
		logResponse("requestPurchase", response);
		return response.getLong("REQUEST_ID", BillingConstants.defaultRequestId);
	}

	@Override
	protected void handleResponse(ResponseCode responseCode) {
		// With no observer set, the answer is dropped.
		if (service.getBillingObserver() != null) {
			service.getBillingObserver().onPurchaseResponse(this, responseCode);
		}
	}

	@Override
	public String toString() {
		return "PurchaseRequest " + itemId;
	}
}
