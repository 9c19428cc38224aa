/*
 * Repeating task that shows a queued non-empty text on an OverlayMessage by hiding it, updating
 * its text and showing it again; on any other run it hides the message.
 */
package com.jalvedex.view;

import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.utils.RepeatTask;

class OverlayMessageTask extends RepeatTask {
  final OverlayMessage message;

  OverlayMessageTask(OverlayMessage message) {
    this.message = message;
  }

  @Override
  protected void execute() {
    if (message.textPending && !ReflectUtils.isEmpty(message.text)) {
      // Clearing the flag first means the next run hides the overlay unless new text has been
      // queued.
      message.textPending = false;
      message.hide();
      message.state = 123;
      ((OverlayView)message.view).getText().setText(message.text);
      message.show();
    } else
      message.hide();
  }
}
