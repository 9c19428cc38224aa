/*
 * Positive button of the mobile-data download question from UpdateCheckRunnable: closes the
 * dialog, tracks a "yes" event, then starts the update service with the URL captured when the
 * dialog was built.
 */
package com.melronia.ggnes;

import com.jalvedex.analytics.EventTracker;
import android.content.DialogInterface;

class DownloadYesListener implements DialogInterface.OnClickListener{
	final UpdateCheckRunnable parent;
	final String url;
	
	DownloadYesListener(UpdateCheckRunnable parent,String url){
		this.parent = parent;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        EventTracker.track("client_ggnes_update", "download_in_2g_3g", "yes", 1);
        parent.checker.startUpdateService(url);
	}

}
