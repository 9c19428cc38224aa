/*
 * Holds a tab's three immutable values, which EntryActivity reads to label the bar and to start
 * the tab's activity with init_url set to url.
 */
package com.jalvedex.base;

import android.app.Activity;

/** A tab of the entry screen: its label, the activity it starts and the page that shows. */
public class TabInfo {
	public final String label;
	public final Class<? extends Activity> activityClass;
	public final String url;

	public TabInfo(String label, Class<? extends Activity> activityClass, String url) {
		this.label = label;
		this.activityClass = activityClass;
		this.url = url;
	}
}
