/*
 * Acknowledges store notification ids so the store knows they were handled. BillingService builds
 * it after handling a purchase-state change and on the confirm action, and the request id it
 * returns links the later response code back to this request.
 */
package com.jalvedex.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * A ConfirmNotifications request that is sent to Android Market to ACK market
 * notifications
 */
class ConfirmNotifications extends BillingRequest {
	final BillingService service;
	final String[] notifyIds;

	/**
	 * Constructor
	 * 
	 * @param service
	 *            The billing service
	 * @param startId
	 *            The start ID of the service command
	 * @param notifyIds
	 *            Notification IDs
	 */
	public ConfirmNotifications(BillingService service, int startId,
			String[] notifyIds) {
		super(service, startId);
		this.service = service;
		this.notifyIds = notifyIds;
	}

	/**
	 * Sends the notification IDs to Android Market to confirm them.
	 * 
	 * @throws RemoteException
	 */
	@Override
	protected long runRequest() throws RemoteException {
		Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
		request.putString("PACKAGE_NAME",
				service.packageName);
		// Every id from the caller is sent in one request.
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = BillingService.marketService.sendRequest(request);
		logResponse("confirmNotifications", response);
		// If the reply has no REQUEST_ID, the -1 placeholder is returned; a later response code is
		// matched against this value in BillingService.deliverResponse.
		return response.getLong("REQUEST_ID",
				BillingConstants.defaultRequestId);
	}
}
