package com.melronia.ggnes;

import android.os.Environment;

import com.ggnes.soreyukedaiundoukai.R;
import com.jalvedex.analytics.a_2;
import com.jalvedex.checkin.av;
import com.jalvedex.utils.ah;
import com.jalvedex.utils.y;

class UpdateCheckRunnable implements Runnable{
	
	final UpdateChecker checker;
	
	UpdateCheckRunnable(UpdateChecker checker){
		this.checker = checker;
	}

	@Override
	public void run() {
		if(!checker.isSdCardMounted())
        {
        	y.d("UpdateApp sdcard is not exist");
        	return;
        }
		int networkType = ah.d();
		Environment.getExternalStorageState();
		if(networkType == 0)
        {
        	y.d("UpdateApp network is invalid");
        	return;
        }
        String url = checker.fetchUpdateUrl();
        if(null==url || url.length() == 0)
        {
        	y.c("UpdateApp no update");
        	return;
        }
        if(networkType == 1)
        {
        	a_2.a("client_ggnes_update", "check_network_type", "wifi", 1);
            checker.startUpdateService(url);
        }else if(networkType == 3 || networkType ==2)
        {
           	a_2.a("client_ggnes_update", "check_network_type", "2g/3g", 1);
            av wifiDialog = new av(checker.context);
            wifiDialog.a(R.string.ppy_update_inquire_title);
            wifiDialog.b(R.string.ppy_update_inquire_message);
            wifiDialog.c(R.drawable.ppy_alert_icon_check);
            wifiDialog.b(R.string.ppy_update_inquire_button_negative, new DownloadNoListener(this)).
            	a(R.string.ppy_update_inquire_button_positive, new DownloadYesListener(this,url));
            wifiDialog.a().c();
        }	
	}

}
