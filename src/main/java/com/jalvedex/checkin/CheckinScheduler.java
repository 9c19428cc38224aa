package com.jalvedex.checkin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.service.PapayaService;

/** Sets the alarm that starts PapayaService again, so that the check-in runs once a day. */
public class CheckinScheduler {
	static final long PERIOD = AlarmManager.INTERVAL_DAY;

	public static void schedule(Context context) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent start = PendingIntent.getService(context, 0, new Intent(context, PapayaService.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarms.set(AlarmManager.RTC, System.currentTimeMillis() + PERIOD, start);
	}
}
