package com.jalvedex.payment;

import android.content.DialogInterface;

class ReturnClickListener
  implements DialogInterface.OnClickListener
{
  final InitFailedDialogTask task;

  ReturnClickListener(InitFailedDialogTask paramInitFailedDialogTask)
  {
    this.task = paramInitFailedDialogTask;
  }

  /**
   * Returning from a failed init closes the whole activity. Which button was pressed is ignored.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.task.thread.activity.finish();
  }
}
