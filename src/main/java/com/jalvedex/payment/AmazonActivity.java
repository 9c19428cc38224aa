/*
 * A web activity that, once created, starts a background thread polling a new payment session;
 * that thread fills in the poll count and payment result below.
 */
package com.jalvedex.payment;

import android.os.Bundle;

import com.jalvedex.billing.PaymentSession;
import com.jalvedex.web.ExternalWebActivity;

import java.util.HashMap;

public class AmazonActivity extends ExternalWebActivity {
  HashMap pendingData = new HashMap();
  int pollCount = 0;
  String paymentResult;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    startPayment();
  }

  public void startPayment() {
    new PaymentPollThread(this, new PaymentSession()).start();
  }
}
