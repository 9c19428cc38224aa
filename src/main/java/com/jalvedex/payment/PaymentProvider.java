package com.jalvedex.payment;

import android.app.Activity;

import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.WebViewController;

public class PaymentProvider
{
  public static boolean enabled = false;
  /**
   * Resolved once, when the class loads. ZongWrapper is used when that class is present, otherwise
   * this base class.
   */
  private static PaymentProvider instance = getInstance();

  private static PaymentProvider getInstance()
  {
    if (instance == null)
    {
      String str = "com.jalvedex.payment.ZongWrapper";
      if (ReflectUtils.classExists(str))
        instance = (PaymentProvider)ReflectUtils.newInstance(str);
      else
        instance = new PaymentProvider();
    }
    return instance;
  }

  public static void pay(Activity paramActivity, WebViewController paramWebViewController, String paramString)
  {
    // The base doPay does nothing, so a payment only happens through a subclass instance.
    instance.doPay(paramActivity, paramWebViewController, paramString);
  }

  protected void doPay(Activity paramActivity, WebViewController paramWebViewController, String paramString)
  {
  }
}
