/*
 * Subclasses implement both callbacks and may use the context given at construction;
 * PurchaseRequest passes itself to onPurchaseResponse along with the store's response code.
 */
package com.jalvedex.billing;

import android.content.Context;

/** Hears the store's answers: whether billing is supported, and how a purchase request went. */
public abstract class BillingObserver {
	protected final Context context;

	public BillingObserver(Context context) {
		this.context = context;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseResponse(PurchaseRequest request, ResponseCode responseCode);
}
