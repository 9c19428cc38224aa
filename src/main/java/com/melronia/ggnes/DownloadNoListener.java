/*
 * Negative button of the mobile-data download question shown by UpdateCheckRunnable: closes the
 * dialog and tracks a "no" event without starting the update service.
 */
package com.melronia.ggnes;

import com.jalvedex.analytics.EventTracker;
import android.content.DialogInterface;

class DownloadNoListener implements DialogInterface.OnClickListener{
	final UpdateCheckRunnable parent;
	
	DownloadNoListener(UpdateCheckRunnable parent){
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
		EventTracker.track("client_ggnes_update", "download_in_2g_3g", "no", 1);
	}

}
