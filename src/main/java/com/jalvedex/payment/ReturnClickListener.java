/*
 * Dialog button handler that finishes the activity behind the failed-payment dialog, reaching it
 * through the task and its poll thread.
 */
package com.jalvedex.payment;

import android.content.DialogInterface;

class ReturnClickListener
  implements DialogInterface.OnClickListener
{
  final InitFailedDialogTask task;

  ReturnClickListener(InitFailedDialogTask task)
  {
    this.task = task;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    this.task.thread.activity.finish();
  }
}
