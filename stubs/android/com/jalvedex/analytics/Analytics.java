package com.jalvedex.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics session: it sends nothing anywhere and only records, as an event,
 * that a session started.
 */
public class Analytics {

	public static void start(Context context) {
		EventTracker.track("analytics", "start", context.getPackageName(), 1);
	}
}
