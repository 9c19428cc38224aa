/*
 * Subclasses build a bundle with makeRequestBundle, send it in runRequest and return the id the
 * store gives back. isDone runs the request whenever marketService is set and records a
 * non-negative id in requestsById, so the store's later answer can be matched to this request and
 * its handleResponse.
 */
package com.jalvedex.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * A request to the store's billing service. It runs at once while the service is bound; else the
 * service is bound and the request waits in the queue until the connection runs it.
 */
abstract class BillingRequest {
	private final BillingService service;
	private final int startId;
	protected long requestId;

	BillingRequest(BillingService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	int getStartId() {
		return startId;
	}

	/** @return false when the store's service can't be bound */
	boolean execute() {
		// When the service is already bound, the request runs right here and nothing is queued.
		if (isDone()) {
			return true;
		}
		if (service.bindMarketService()) {
			// Queued only after the bind call succeeds; if binding fails nothing is queued and the
			// caller gets false.
			BillingService.pendingRequests.add(this);
			return true;
		}
		return false;
	}

	/** Runs the request when the store's service is bound; true once it has run. */
	boolean isDone() {
		if (BillingService.marketService == null) {
			return false;
		}
		try {
			requestId = runRequest();
			if (requestId >= 0) {
				// A negative id is not recorded, so no answer can be matched to that request.
				BillingService.requestsById.put(requestId, this);
			}
		} catch (RemoteException e) {
			Log.w("BillingService", "remote billing service crashed");
			// Clearing marketService makes the next execute bind the service again and queue the
			// request.
			BillingService.marketService = null;
			return false;
		}
		return true;
	}

	protected abstract long runRequest() throws RemoteException;

	/** The store's answer to this request arrived. */
	protected void handleResponse(ResponseCode responseCode) {
	}

	protected Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", method);
		// Every request names its method, API version 1 and the app's package.
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", service.packageName);
		return request;
	}

	protected void logResponse(String method, Bundle response) {
		if (BillingConstants.debug) {
			// Logged only with debug on; the numeric RESPONSE_CODE is mapped to a ResponseCode for
			// the message.
			Log.i("BillingService", method + " received " + ResponseCode.fromIndex(response.getInt("RESPONSE_CODE")));
		}
	}
}
