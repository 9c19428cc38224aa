/*
 * Makes the billing object lazily on first use, with the context Core holds at that moment, and
 * returns that same object afterwards.
 */
package com.jalvedex.billing;

import com.jalvedex.Core;

/** The in-app billing the SDK uses: a BillingController over the app's context. */
public class BillingManager {
	private static BillingBase instance;

	public static synchronized BillingBase getInstance() {
		if (instance == null) {
			instance = new BillingController(Core.getContext());
		}
		return instance;
	}
}
