/*
 * Purchase states in the order of their numeric codes from the store or server.
 */
package com.jalvedex.billing;

public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED;
	
	/**
	 * Out-of-range codes map to CANCELED, so -1 or 5 both count as not purchased, while 0 gives
	 * PURCHASED.
	 */
	public static PurchaseState fromIndex(int state) {
		PurchaseState[] states = PurchaseState.values();
		return (state >= 0 && state < states.length) ? states[state] : PurchaseState.CANCELED;
	}
}
