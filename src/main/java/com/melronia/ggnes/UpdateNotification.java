/*
 * Wraps a status-bar progress notification for the update download, posted under one fixed id so
 * every update replaces the same entry. When enabled is non-zero the constructor posts it with an
 * indeterminate bar and a tap intent that sends flag_stop to PPYUpdateService; setProgress and
 * dismiss then update or remove it. With enabled at 0 each method returns before touching
 * notification or manager, which stay null.
 */
package com.melronia.ggnes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.jalvedex.base.ResourceIds;
import com.jalvedex.utils.Logger;

public class UpdateNotification 
{
	private Notification notification;
	private static int NOTIFICATION_ID=100000;
	private int lastProgress;
	// the progress notification is only shown when this is non-zero
	private int enabled = 0;
	private Context context;
	private NotificationManager manager;
	public UpdateNotification(Context context)
	{
		this.context=context;
		if(enabled == 0) return;
		notification = new Notification();
		notification.icon = ResourceIds.getDrawableId("notify");
		notification.tickerText = "Click to cancel";
		notification.when = System.currentTimeMillis();
		notification.contentView = new RemoteViews(this.context.getPackageName(), ResourceIds.getLayoutId("update_progressbar"));
		notification.contentView.setProgressBar(ResourceIds.getViewId("progressBar_updateprogressbar"), 100, 0, true);
		
		Intent notificationIntent = new Intent(this.context, PPYUpdateService.class);
		notificationIntent.putExtra("flag_stop", 1);
		PendingIntent contentIntent=PendingIntent.getService(this.context, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;			
		manager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE); 
		manager.notify(NOTIFICATION_ID, notification);
		lastProgress = 0;
	}
	
	public void dismiss()
	{
		if(enabled == 0) return;
		manager.cancel(NOTIFICATION_ID);
	}
	
	public void setProgress(int percent) 
    {
		Logger.info("PPYUpdateService has download : %d %%", percent);
		if(enabled == 0) return;
		// Skips steps under 2 points, so at most about 50 updates are posted; e.g. after 10, 11 is
		// ignored and 12 is shown.
		if(percent - lastProgress < 2) return;
		lastProgress = percent;
  	    notification.contentView.setProgressBar(ResourceIds.getViewId("progressBar_updateprogressbar"), 100, percent, false);
	    manager.notify(NOTIFICATION_ID, notification);
    } 
}
