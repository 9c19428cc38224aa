package com.jalvedex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Ends a task's ordered broadcast: the task runs here when this service won it. */
class OrderedResultReceiver extends BroadcastReceiver
{
  final PapayaService service;

  OrderedResultReceiver(PapayaService service)
  {
    this.service = service;
  }

  public void onReceive(Context context, Intent intent)
  {
    final PapayaTask task = this.service.taskFor(intent.getAction());
    if ((task != null) && this.service.packageName.equals(getResultExtras(true).getString("PACKAGENAME")))
      new Thread(new Runnable() {
        public void run() {
          task.execute();
        }
      }, "papaya-task").start();
  }
}
