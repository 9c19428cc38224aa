/*
 * Short-lived service that forwards a "child_url" extra. If the entry activity is already alive,
 * it launches the link directly; otherwise it starts a new entry activity carrying the same extra.
 */
package com.jalvedex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalvedex.ActivityHelper;
import com.jalvedex.Core;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.utils.Logger;

public class ClickService extends Service
{
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onStart(Intent intent, int startId)
  {
    super.onStart(intent, startId);
    // stopSelf only requests a stop, so the rest of this call still runs and performs the launch.
    stopSelf();
    String childUrl = intent.getStringExtra("child_url");
    if (ActivityHelper.findActivity(EntryActivity.class) != null)
    {
      if (Logger.enabled)
        Logger.debug("notify: found entryactivity, start child link directly");
      ActivityHelper.launch(Core.getContext(), childUrl);
    }
    else
    {
      if (Logger.enabled)
        Logger.debug("notify: start entryactivity first");
      ActivityHelper.launch(Core.getContext(), new Intent(this, EntryActivity.class).putExtra("child_url", childUrl));
    }
  }
}
