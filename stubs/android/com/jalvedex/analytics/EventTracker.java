package com.jalvedex.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service: it sends nothing anywhere and only records the events that
 * the app tracks, as "category/action/label/value".
 */
public class EventTracker {

	public static final List<String> events = new ArrayList<String>();

	public static synchronized void track(String category, String action, String label, int value) {
		events.add(category + "/" + action + "/" + label + "/" + value);
	}
}
