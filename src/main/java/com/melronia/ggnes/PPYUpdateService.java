/*
 * Started, not bound, service that downloads an update file in the background, one download at a
 * time; an intent carrying flag_stop cancels the running download and stops the service.
 */
package com.melronia.ggnes;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.io.File;

public class PPYUpdateService extends Service {
	private UpdateDownloadTask task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		if (intent.hasExtra("flag_stop")) {
			if (task != null) task.cancelDownload();
			stopSelf();
		} else if ((task == null || task.getStatus() == AsyncTask.Status.FINISHED) && intent.getStringExtra("urlstring") != null) {
			String path = new File(getExternalFilesDir(null), "update.apk").getPath();
			task = new UpdateDownloadTask(this, intent.getStringExtra("urlstring"), path, new UpdateNotification(this));
			task.execute();
		}
		return START_NOT_STICKY;
	}
}
