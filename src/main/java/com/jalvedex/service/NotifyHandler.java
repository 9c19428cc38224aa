package com.jalvedex.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** NotifyingService's handler: message 1 shows the notification, until the service is gone. */
class NotifyHandler extends Handler
{
  final NotifyingService service;
  boolean stopped;

  NotifyHandler(NotifyingService service)
  {
    super(Looper.getMainLooper());
    this.service = service;
  }

  public void handleMessage(Message message)
  {
    if (!this.stopped && message.what == 1)
      NotifyingService.showNotification(this.service, null, 1, null, null);
  }
}
