/*
 * StoreBillingService's binder implements this interface.
 */
package com.market.billing.remote;

import android.os.Bundle;
import android.os.RemoteException;

/** The app store's billing interface (the store's side, given here): one call, a request bundle in, a response bundle out. */
public interface RemoteBillingService {
	Bundle sendRequest(Bundle request) throws RemoteException;
}
