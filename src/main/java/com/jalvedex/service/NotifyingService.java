/*
 * Service that sends message 1 to its handler on each start. When destroyed, it cancels
 * notification id 1 and marks the handler stopped. clearNotification is static so code outside the
 * service can cancel that notification too. A null context falls back to the core context, and any
 * failure is logged rather than thrown.
 */
package com.jalvedex.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.jalvedex.Core;
import com.jalvedex.utils.Logger;

public class NotifyingService extends Service
{
  public NotificationManager notificationManager;
  NotifyHandler handler;

  public static void clearNotification(Context context)
  {
    try
    {
      if (context == null)
        context = Core.getContext();
      if (context != null)
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }
    catch (Exception e)
    {
      Logger.warn(e, "Failed in clearNotification");
    }
  }

  private void postNotifyMessage()
  {
    // obtainMessage binds the message to this handler, so sendMessage delivers it back to the same
    // NotifyHandler.
    this.handler.sendMessage(this.handler.obtainMessage(1));
  }

  /**
   * The body is empty, so calling this posts nothing.
   */
  public static void showNotification(Context paramContext, String paramString1, int paramInt, String paramString2, String paramString3)
  {
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    super.onCreate();
    this.notificationManager = ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE));
    this.handler = new NotifyHandler(this);
  }

  public void onDestroy()
  {
    super.onDestroy();
    clearNotification(this);
    this.handler.stopped = true;
    this.handler = null;
  }

  public void onStart(Intent intent, int startId)
  {
    super.onStart(intent, startId);
    postNotifyMessage();
  }
}
