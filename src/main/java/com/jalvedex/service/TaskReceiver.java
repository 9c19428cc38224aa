package com.jalvedex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvedex.utils.Logger;

/**
 * Takes part in a task's ordered broadcast: the result names the service that runs the task, and
 * this service claims it when it takes precedence over the one named so far.
 */
class TaskReceiver extends BroadcastReceiver
{
  final PapayaService service;

  TaskReceiver(PapayaService service)
  {
    this.service = service;
  }

  public void onReceive(Context context, Intent intent)
  {
    Bundle result = getResultExtras(true);
    PapayaTask task = this.service.taskFor(intent.getAction());
    if (task == null)
      return;
    int priority = this.service.taskKeys.getPriority(task.getId());
    String timestamp = this.service.currentTimestamp();
    try
    {
      if (PapayaService.takesPrecedence(priority, timestamp, result.getInt("PRIORITY"), result.getString("TIMESTAMP")))
      {
        result.putInt("PRIORITY", priority);
        result.putString("PACKAGENAME", this.service.packageName);
        result.putString("TIMESTAMP", timestamp);
      }
    }
    catch (Exception e)
    {
      Logger.warn(e, "bad task claim");
    }
  }
}
