/*
 * The count lives on the dialog, so only the box's first focus clears its text; later focuses keep
 * what was typed.
 */
package com.jalvedex.view.registration;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

/** The password box turns black on focus and is cleared on its first focus only. */
class PasswordFocusListener implements View.OnFocusChangeListener {
  final RegistrationDialog dialog;

  PasswordFocusListener(RegistrationDialog dialog) {
    this.dialog = dialog;
  }

  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      dialog.passwordFocusCount += 1;
      if (dialog.passwordFocusCount == 1)
        ((EditText) v).setText("");
      ((EditText) v).setTextColor(Color.BLACK);
    }
  }
}
