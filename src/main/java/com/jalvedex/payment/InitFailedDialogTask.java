/*
 * A runnable posted by the poll thread when the session never finishes; it shows a warning dialog
 * whose single button closes the activity.
 */
package com.jalvedex.payment;

import com.jalvedex.view.CustomDialog;

class InitFailedDialogTask
  implements Runnable
{
  final PaymentPollThread thread;

  InitFailedDialogTask(PaymentPollThread thread)
  {
    this.thread = thread;
  }

  public void run()
  {
    new CustomDialog.Builder(this.thread.activity).setTitle("Warning").setMessage("Init Amazon Payment Failed!").setButton("Return", new ReturnClickListener(this)).show();
  }
}
