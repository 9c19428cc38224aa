/*
 * Passes billing callbacks on to a BillingController through a weak reference, so the observer can
 * outlive the controller without calling into it. Both constructor arguments receive the same
 * controller in BillingController.
 */
package com.jalvedex.billing;

import android.content.Context;

import com.jalvedex.utils.Logger;

import java.lang.ref.WeakReference;

class ControllerObserver extends BillingObserver {
	final BillingController controller;
	private WeakReference controllerRef;
	
	public ControllerObserver(BillingController controller, Context activity,
			BillingController base) {
		super(activity);
		this.controller = controller;
		this.controllerRef = new WeakReference(base);
	}

	@Override
	public void onPurchaseResponse(PurchaseRequest request, ResponseCode responseCode) {
		if (Logger.debugEnabled) Logger.debug("onRequestPurchaseResponse %s, %s", request, responseCode);
		if (controllerRef.get() != null) ((BillingController)controllerRef.get()).onPurchaseResponse(request, responseCode);
	}

	@Override
	public void onBillingSupported(boolean supported) {
		// Forwards the support flag that sets BillingController.billingSupported.
		if (controllerRef.get() != null) ((BillingController)controllerRef.get()).onBillingSupported(supported);
		
	}

	
	
}
