package com.jalvedex.checkin;

import android.content.Context;

import com.jalvedex.base.AppConfig;
import com.jalvedex.service.PapayaTask;
import com.jalvedex.service.TaskKeys;
import com.jalvedex.utils.IoUtils;
import com.jalvedex.utils.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the user in with the social server (social/checkin). Once that has worked the task rests
 * until the service starts again; a failed check-in is tried again an interval later.
 */
public class CheckinTask extends PapayaTask {
	private final Context context;

	public CheckinTask(Context context) {
		this.context = context;
	}

	@Override
	public int getId() {
		return TaskKeys.CHECKIN;
	}

	@Override
	public long getInterval() {
		return 5 * 60 * 1000L;
	}

	@Override
	public void execute() {
		try {
			URL url = new URL(AppConfig.socialUrl + "checkin?identifier=" + context.getPackageName());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			int status = connection.getResponseCode();
			IoUtils.close(connection.getInputStream());
			if (status == HttpURLConnection.HTTP_OK) {
				suspend();
			}
		} catch (Exception e) {
			Logger.warn("check-in failed: %s", e);
		}
	}
}
