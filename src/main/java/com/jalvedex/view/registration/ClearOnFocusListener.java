/*
 * When an account box gains focus, turns its text black and selects all of it, so typing replaces
 * it. Losing focus does nothing, and the dialog argument is not kept.
 */
package com.jalvedex.view.registration;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

class ClearOnFocusListener
  implements View.OnFocusChangeListener
{
  ClearOnFocusListener(AwayLoginDialog dialog)
  {
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    EditText edit = (EditText)v;
    String text = edit.getText().toString();
    if (hasFocus) {
      edit.setTextColor(Color.BLACK);
      edit.setSelection(0, text.length());
    }
  }
}
