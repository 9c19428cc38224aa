/*
 * Static helpers that read the device's state through Android services. The network helper uses
 * the context Core gives; the screen helper uses the context passed in.
 */
package com.jalvedex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jalvedex.Core;

public class DeviceUtils {

	/** 0: no network, 1: wifi, 2: slow mobile data, 3: faster mobile data. */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) Core.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both fall through to 0.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// These subtypes are the older, slow mobile data kinds and give 2. Any other subtype,
		// including an unknown one, gives 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2;
		default:
			return 3;
		}
	}

	public static boolean isLargeScreen(Context context) {
		// Masks out the size bits of screenLayout; both large and extra-large screens pass the >=
		// test.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
