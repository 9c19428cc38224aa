/*
 * Groups the two callback interfaces the ad code calls: one for ad requests that have ended, one
 * for taps and closes on ad screens.
 */
package com.jalvedex.appflood;

import org.json.JSONObject;

/** The ad SDK's callbacks. */
public final class AppFlood {

	/** Hears that an ad request (preload, credit, offer) has ended, with its result or null. */
	public interface AFRequestDelegate {
		void onFinish(JSONObject result);
	}

	/** Hears the user's taps on an ad (onClick) and the closing of an ad screen (onClose). */
	public interface AFEventDelegate {
		void onClick(JSONObject data);

		void onClose(JSONObject data);
	}
}
