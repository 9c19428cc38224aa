/*
 * Bound to the main looper, so the exception is thrown on the main thread, where the nested loop
 * runs; the message's contents are ignored.
 */
package com.jalvedex.view.registration;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the message finishWithResult posts: throwing ends showAndWait's nested message loop,
 * which catches it and returns the dialog's result.
 */
class ResultHandler extends Handler {
  final RegistrationDialog dialog;

  ResultHandler(RegistrationDialog dialog) {
    super(Looper.getMainLooper());
    this.dialog = dialog;
  }

  @Override
  public void handleMessage(Message message) {
    throw new RuntimeException("registration dialog finished");
  }
}
