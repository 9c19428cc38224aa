/*
 * Static hooks for payment events: binding a view, activity results, setup, amount reports and web
 * events. Every body here is empty, so each call returns at once with no effect.
 */
package com.jalvedex.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvedex.web.PPYWebView;

public class PaymentHooks
{
  public static void bindPaymentView(View paramView)
  {
  }

  public static void handleActivityResult(int paramInt, Intent paramIntent)
  {
  }

  public static void initPayment(Context paramContext)
  {
  }

  public static void reportAmount(Activity paramActivity, float paramFloat, String paramString)
  {
  }

  public static void reportWebEvent(PPYWebView paramPPYWebView, int paramInt1, int paramInt2, int paramInt3, String paramString)
  {
  }
}
