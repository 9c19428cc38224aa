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
  public IBinder onBind(Intent paramIntent)
  {
    return null;
  }

  public void onStart(Intent paramIntent, int paramInt)
  {
    super.onStart(paramIntent, paramInt);
    // The service stops itself at once. It only forwards the click and keeps no state afterwards.
    stopSelf();
    String str = paramIntent.getStringExtra("child_url");
    // If EntryActivity is already open, child_url is launched directly. Otherwise EntryActivity is
    // started with child_url as an extra.
    if ((EntryActivity)ActivityHelper.findActivity(EntryActivity.class) != null)
    {
      if (Logger.enabled)
        Logger.debug("notify: found entryactivity, start child link directly");
      ActivityHelper.launch(Core.getContext(), str);
    }
    else
    {
      if (Logger.enabled)
        Logger.debug("notify: start entryactivity first");
      Intent localIntent = new Intent(this, EntryActivity.class).putExtra("child_url", str);
      ActivityHelper.launch(Core.getContext(), localIntent);
    }
  }
}
