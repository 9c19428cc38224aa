package com.melronia.ggnes;

import com.jalvedex.analytics.a_2;
import com.jalvedex.checkin.as;
import com.jalvedex.checkin.aw;

class InstallConfirmListener implements aw{
	final UpdateDownloadTask updater;
	
	InstallConfirmListener(UpdateDownloadTask updater){
		this.updater = updater;
	}
	
	@Override
	public void a(as dialog, int which) {
		dialog.d();
		a_2.a("client_ggnes_update", "alert_install", "install", 1);		
		updater.openApk();
	}

}
