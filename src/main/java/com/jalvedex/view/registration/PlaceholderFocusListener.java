/*
 * Clears the password box the first time it gains focus in a dialog, and turns its text black on
 * every focus gain.
 */
package com.jalvedex.view.registration;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

class PlaceholderFocusListener
  implements View.OnFocusChangeListener
{
  final AwayLoginDialog dialog;

  PlaceholderFocusListener(AwayLoginDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    EditText edit = (EditText)v;
    String text = edit.getText().toString();
    if (hasFocus) {
      // The count lives on the dialog. At count 1, whatever text the box holds is erased; at 2 or
      // more, the password the user typed is kept.
      dialog.passwordFocusCount += 1;
      if (dialog.passwordFocusCount == 1)
        edit.setText("");
      edit.setTextColor(Color.BLACK);
    }
  }
}
