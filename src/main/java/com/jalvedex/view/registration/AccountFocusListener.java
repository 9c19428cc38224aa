/*
 * Gaining focus turns the text black and clears a placeholder, so typing starts empty. Losing
 * focus calls checkName only for a non-empty name that is not a placeholder, so an untouched box
 * sends nothing.
 */
package com.jalvedex.view.registration;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

/**
 * The account box: focus clears a placeholder; leaving it asks the server whether the name (a
 * typed one or the device's account) is free.
 */
class AccountFocusListener implements View.OnFocusChangeListener {
  final RegistrationDialog dialog;

  AccountFocusListener(RegistrationDialog dialog) {
    this.dialog = dialog;
  }

  public void onFocusChange(View v, boolean hasFocus) {
    EditText box = (EditText) v;
    String name = box.getText().toString();
    if (hasFocus) {
      box.setTextColor(Color.BLACK);
      if (AccountDialog.isPlaceholder(name))
        box.setText("");
    } else if (name.length() > 0 && !AccountDialog.isPlaceholder(name)) {
      dialog.checkName(name);
    }
  }
}
