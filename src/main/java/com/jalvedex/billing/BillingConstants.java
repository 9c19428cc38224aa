/*
 * Shared billing settings: a placeholder request id and a debug flag that follows the app's test
 * mode.
 */
package com.jalvedex.billing;

import com.jalvedex.base.AppConfig;

public class BillingConstants {
	public static long defaultRequestId = -1;
	public static final boolean debug = AppConfig.testMode;
}
