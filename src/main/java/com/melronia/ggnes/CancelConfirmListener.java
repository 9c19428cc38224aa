package com.melronia.ggnes;

import com.jalvedex.analytics.a_2;
import com.jalvedex.checkin.as;
import com.jalvedex.checkin.aw;

class CancelConfirmListener implements aw{
	final UpdateDownloadTask updater;
	
	CancelConfirmListener(UpdateDownloadTask updater){
		this.updater = updater;
	}

	@Override
	public void a(as dialog, int which) {
		dialog.d();
		a_2.a("client_ggnes_update", "alert_install", "cancel", 1);
	}

}
