/*
 * Broadcast receiver that, for each intent delivered to it, sets up the config with the given
 * context and then starts the background service.
 */
package com.jalvedex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvedex.base.PapayaConfig;
import com.jalvedex.utils.Logger;

public class BootReceiver extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    Logger.info("BootReceiver, start papaya service");
    PapayaConfig.init(context);
    context.startService(new Intent(context, PapayaService.class));
  }
}
