/*
 * Negative-button handler for the install prompt built in UpdateDownloadTask.showUpdateDialog: it
 * closes the dialog and passes a cancel event to EventTracker.track, leaving the APK unopened.
 */
package com.melronia.ggnes;

import com.jalvedex.analytics.EventTracker;
import android.content.DialogInterface;

class CancelConfirmListener implements DialogInterface.OnClickListener{
	final UpdateDownloadTask updater;
	
	CancelConfirmListener(UpdateDownloadTask updater){
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		EventTracker.track("client_ggnes_update", "alert_install", "cancel", 1);
	}

}
