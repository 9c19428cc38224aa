package com.melronia.ggnes;

import com.jalvedex.analytics.a_2;
import com.jalvedex.checkin.as;
import com.jalvedex.checkin.aw;

class DownloadNoListener implements aw{
	final UpdateCheckRunnable parent;
	
	DownloadNoListener(UpdateCheckRunnable parent){
		this.parent = parent;
	}

	@Override
	public void a(as dialog, int which) {
		dialog.d();		
		a_2.a("client_ggnes_update", "download_in_2g_3g", "no", 1);
	}

}
