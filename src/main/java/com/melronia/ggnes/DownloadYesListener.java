package com.melronia.ggnes;

import com.jalvedex.analytics.a_2;
import com.jalvedex.checkin.as;
import com.jalvedex.checkin.aw;

class DownloadYesListener implements aw{
	final UpdateCheckRunnable parent;
	final String url;
	
	DownloadYesListener(UpdateCheckRunnable parent,String url){
		this.parent = parent;
		this.url = url;
	}

	@Override
	public void a(as dialog, int which) {
		dialog.d();
        a_2.a("client_ggnes_update", "download_in_2g_3g", "yes", 1);
        parent.checker.startUpdateService(url);
	}

}
