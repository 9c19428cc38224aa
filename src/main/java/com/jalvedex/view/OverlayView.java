/*
 * An IconTextAccessoryView given a fresh ImageView; OverlayMessage creates one as its view.
 */
package com.jalvedex.view;

import android.content.Context;
import android.widget.ImageView;

/** The toast row an OverlayMessage shows. */
public class OverlayView extends IconTextAccessoryView {

  public OverlayView(Context context) {
    super(context, new ImageView(context));
  }
}
