/*
 * Adds nothing to LinearLayout; it only passes the context to the parent constructor.
 */
package com.jalvedex.view;

import android.content.Context;
import android.widget.LinearLayout;

/** A bar of buttons. */
public class HorizontalBar extends LinearLayout {

  public HorizontalBar(Context context) {
    super(context);
  }
}
