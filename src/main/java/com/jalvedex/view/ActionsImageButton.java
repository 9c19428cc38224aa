/*
 * An ImageButton made only from code; it adds no behaviour of its own to ImageButton.
 */
package com.jalvedex.view;

import android.content.Context;
import android.widget.ImageButton;

/** A button that offers actions. */
public class ActionsImageButton extends ImageButton {

  public ActionsImageButton(Context context) {
    super(context);
  }
}
