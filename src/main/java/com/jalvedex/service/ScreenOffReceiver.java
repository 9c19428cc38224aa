package com.jalvedex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Pauses the service's worker while the screen is off; the next start resumes it. */
class ScreenOffReceiver extends BroadcastReceiver
{
  final PapayaService service;

  ScreenOffReceiver(PapayaService service)
  {
    this.service = service;
  }

  public void onReceive(Context context, Intent intent)
  {
    this.service.markPaused();
  }
}
