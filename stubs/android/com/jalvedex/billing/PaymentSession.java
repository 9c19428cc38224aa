package com.jalvedex.billing;

/**
 * Stand-in for the store's payment session (the store's side, not rebuilt): it never completes
 * unless a test completes it with complete(result).
 */
public class PaymentSession {
	private static volatile String result;

	/** For tests only: the sessions report done with this result; null makes them wait again. */
	public static void complete(String paymentResult) {
		result = paymentResult;
	}

	public boolean isDone() {
		return result != null;
	}

	public String getResult() {
		return result;
	}
}
