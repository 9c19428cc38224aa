/*
 * CustomDialog subclass that exposes its inherited textView as a DynamicTextView.
 */
package com.jalvedex.view;

import android.content.Context;

public class DynamicTextDialog extends CustomDialog {

  public DynamicTextDialog(Context context) {
    super(context);
  }

  public DynamicTextView getTextView() {
    return textView;
  }
}
