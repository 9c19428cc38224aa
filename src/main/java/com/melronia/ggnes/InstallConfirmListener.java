/*
 * Positive button of the install prompt built by UpdateDownloadTask.showUpdateDialog: closes the
 * dialog, tracks an install event, then asks the task to open the downloaded APK.
 */
package com.melronia.ggnes;

import com.jalvedex.analytics.EventTracker;
import android.content.DialogInterface;

class InstallConfirmListener implements DialogInterface.OnClickListener{
	final UpdateDownloadTask updater;
	
	InstallConfirmListener(UpdateDownloadTask updater){
		this.updater = updater;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		EventTracker.track("client_ggnes_update", "alert_install", "install", 1);		
		updater.openApk();
	}

}
