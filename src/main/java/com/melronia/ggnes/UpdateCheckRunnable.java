/*
 * Background body of an update check started by UpdateChecker.checkUpdate: it stops early without
 * mounted external storage, without a network, or when the server gives no update URL. On network
 * type 1 it starts the update service at once; on types 2 or 3 it asks the user first through a
 * dialog whose buttons decide whether the service starts.
 */
package com.melronia.ggnes;

import com.ggnes.soreyukedaiundoukai.R;
import com.jalvedex.analytics.EventTracker;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.utils.DeviceUtils;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.Logger;

class UpdateCheckRunnable implements Runnable{
	
	final UpdateChecker checker;
	
	UpdateCheckRunnable(UpdateChecker checker){
		this.checker = checker;
	}

	@Override
	public void run() {
		if(!checker.isSdCardMounted())
        {
        	Logger.warn("UpdateApp sdcard is not exist");
        	return;
        }
		// Only 0 to 3 are handled: 0 ends the check, 1 is tracked as wifi, 2 and 3 as 2g/3g; any
		// other value falls through and nothing happens.
		int networkType = DeviceUtils.getNetworkType();
		if(networkType == 0)
        {
        	Logger.warn("UpdateApp network is invalid");
        	return;
        }
        // Blocking network call; null means a failed or non-200 request, and the raw response body
        // is used as the download URL.
        String url = checker.fetchUpdateUrl();
        if(null==url || url.length() == 0)
        {
        	Logger.debug("UpdateApp no update");
        	return;
        }
        if(networkType == 1)
        {
        	EventTracker.track("client_ggnes_update", "check_network_type", "wifi", 1);
            checker.startUpdateService(url);
        }else if(networkType == 3 || networkType ==2)
        {
           	EventTracker.track("client_ggnes_update", "check_network_type", "2g/3g", 1);
            // a dialog needs the main thread; this runnable runs on the checker's thread
            Dispatcher.runOnUiThread(new Runnable() { public void run() {
            CustomDialog.Builder wifiDialog = new CustomDialog.Builder(checker.context);
            wifiDialog.setTitle(R.string.ppy_update_inquire_title);
            wifiDialog.setMessage(R.string.ppy_update_inquire_message);
            wifiDialog.setIcon(R.drawable.ppy_alert_icon_check);
            wifiDialog.setNegativeButton(R.string.ppy_update_inquire_button_negative, new DownloadNoListener(UpdateCheckRunnable.this)).
            	setPositiveButton(R.string.ppy_update_inquire_button_positive, new DownloadYesListener(UpdateCheckRunnable.this,url));
            wifiDialog.create().show();
            }});
        }	
	}

}
