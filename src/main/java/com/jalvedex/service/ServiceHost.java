package com.jalvedex.service;

import android.content.Context;

import com.jalvedex.Core;

/** Where the SDK's services find the app's context. */
public class ServiceHost
{
  private static final ServiceHost instance = new ServiceHost();

  public static ServiceHost getInstance()
  {
    return instance;
  }

  public Context getContext()
  {
    return Core.getContext();
  }
}
