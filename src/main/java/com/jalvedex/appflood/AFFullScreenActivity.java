/*
 * Reuses the panel screen for the full-screen ad; the type and the single image are set before the
 * panel's onCreate, which builds its views from them.
 */
package com.jalvedex.appflood;

import android.os.Bundle;

import unnamed.AdConfig;

/** The full-screen ad: the first full-ad image and a close button, reported as the panel's are. */
public class AFFullScreenActivity extends AFPanelActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		showAs("full", AdConfig.fullAdUrls == null ? new String[0] : new String[] { AdConfig.fullAdUrls[0] });
		super.onCreate(savedInstanceState);
	}
}
