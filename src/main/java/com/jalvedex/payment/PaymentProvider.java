/*
 * Picks one payment implementation by reflection when the class loads: the named subclass if that
 * class exists, otherwise this base class. Every pay call is forwarded to that single instance.
 */
package com.jalvedex.payment;

import android.app.Activity;

import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.WebViewController;

public class PaymentProvider
{
  public static boolean enabled = false;
  private static PaymentProvider instance = getInstance();

  private static PaymentProvider getInstance()
  {
    if (instance == null)
    {
      String className = "com.jalvedex.payment.ZongWrapper";
      if (ReflectUtils.classExists(className))
        instance = (PaymentProvider)ReflectUtils.newInstance(className);
      else
        instance = new PaymentProvider();
    }
    return instance;
  }

  public static void pay(Activity activity, WebViewController controller, String paramString)
  {
    instance.doPay(activity, controller, paramString);
  }

  /**
   * This is the override point for subclasses; the base version ignores the request, so with no
   * subclass present a pay call does nothing.
   */
  protected void doPay(Activity activity, WebViewController controller, String paramString)
  {
  }
}
