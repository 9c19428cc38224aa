/*
 * Keeps a hidden view, the newest text and a pending flag in package-visible fields for the
 * OverlayMessageTask built around this object. setText marks the text pending and schedules that
 * task with delay 0 and the interval; show and hide only toggle visibility.
 */
package com.jalvedex.view;

import android.content.Context;
import android.view.View;

/** A message over the screen: new text shows once for the interval, then the message hides. */
public class OverlayMessage {
  String text;
  boolean textPending;
  int state;
  final View view;
  private final long interval;
  private final OverlayMessageTask task = new OverlayMessageTask(this);

  public OverlayMessage(Context context, long interval) {
    this.view = new OverlayView(context);
    this.interval = interval;
    view.setVisibility(View.GONE);
  }

  public View getView() {
    return view;
  }

  public void setText(String text) {
    this.text = text;
    this.textPending = true;
    task.schedule(0, interval);
  }

  void show() {
    view.setVisibility(View.VISIBLE);
  }

  void hide() {
    view.setVisibility(View.GONE);
  }
}
