/*
 * Billing result codes, matched to numeric codes by their ordinal position.
 */
package com.jalvedex.billing;

public enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE,
	RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE,
	RESULT_DEVELOPER_ERROR, RESULT_ERROR;
	
	/**
	 * Out-of-range codes become RESULT_ERROR; for example, 1 gives RESULT_USER_CANCELED and 9
	 * gives RESULT_ERROR. Reordering the constants would change what every code means.
	 */
	public static ResponseCode fromIndex(int code) {
		ResponseCode[] codes = ResponseCode.values();
		return (code >= 0 && code < codes.length) ? codes[code] : ResponseCode.RESULT_ERROR;
	}
}
