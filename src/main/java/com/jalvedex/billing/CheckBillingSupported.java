/*
 * Asks the store whether billing works for this package and reports the answer to the billing
 * observer. No asynchronous response follows this request, so it returns the placeholder request
 * id.
 */
package com.jalvedex.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * A request to determine if in-app billing is supported.
 */
class CheckBillingSupported extends BillingRequest {
	final BillingService service;
	
	public CheckBillingSupported(BillingService service) {
		// Passes -1 in the place where ConfirmNotifications passes the command's start id.
		super(service, -1);
		this.service = service;
	}

	@Override
	protected long runRequest() throws RemoteException {
		try {
			Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
			request.putString("PACKAGE_NAME", service.packageName);
			Bundle response = BillingService.marketService.sendRequest(request);
			int responseCode = response.getInt("RESPONSE_CODE");
			if (BillingConstants.debug) {
				Log.i("BillingService", "CheckBillingSupported response code: " + ResponseCode.fromIndex(responseCode));
			}
			// The reply is compared with ordinal 0 (RESULT_OK); any other code, known or not,
			// means unsupported.
			boolean billingSupported = (responseCode == ResponseCode.RESULT_OK.ordinal());
			if (service.getBillingObserver() != null)
				service.getBillingObserver().onBillingSupported(billingSupported);
		
			// Returns the placeholder -1, since the answer has already been delivered to the
			// observer.
			return BillingConstants.defaultRequestId;
		} catch (Exception e) {
			if (e instanceof RemoteException) {
				throw (RemoteException)e;
			}
			RemoteException ex = new RemoteException();
			throw ex;
		}
	}
}
