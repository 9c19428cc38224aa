/*
 * AIDL-generated stubs wrap a remote binder in a proxy, but asInterface here gives null for any
 * binder that is not the service object itself.
 */
package com.market.billing.remote;

import android.os.Binder;
import android.os.IBinder;

/**
 * The app store's binder for RemoteBillingService (the store's side, given here). In this build
 * the store runs in the app's own process, so the binder is the service object itself.
 */
public abstract class RemoteBillingServiceStub extends Binder implements RemoteBillingService {

	public static RemoteBillingService asInterface(IBinder binder) {
		return binder instanceof RemoteBillingService ? (RemoteBillingService) binder : null;
	}
}
