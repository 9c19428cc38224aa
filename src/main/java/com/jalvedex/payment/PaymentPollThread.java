/*
 * Polls a payment session once a second for at most ten tries. It then hands the session's result
 * to the activity, or posts the failure dialog through the dispatcher.
 */
package com.jalvedex.payment;

import com.jalvedex.billing.PaymentSession;
import com.jalvedex.utils.Dispatcher;

class PaymentPollThread extends Thread
{
  final AmazonActivity activity;
  final PaymentSession session;

  PaymentPollThread(AmazonActivity activity, PaymentSession session)
  {
    this.activity = activity;
    this.session = session;
  }

  public void run()
  {
    try
    {
      while (true)
      {
        // The counter lives on the activity and is not reset here, so a later thread for the same
        // activity gets only the tries that are left.
        if ((this.session.isDone()) || (this.activity.pollCount >= 10))
          break;
        this.activity.pollCount += 1;
        sleep(1000L);
      }
      if (this.session.isDone())
      {
        this.activity.paymentResult = this.session.getResult();
        this.activity.onPaymentResult(this.activity.paymentResult);
      }
      else
      {
        Dispatcher.post(new InitFailedDialogTask(this));
      }
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
}
