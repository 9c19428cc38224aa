package com.jalvedex.view.registration;

import android.view.View;
import android.widget.EditText;

/**
 * The account box: focus clears the placeholder; leaving it asks the server whether the name is
 * free.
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
      box.setTextColor(-16777216);
      if (name.equals(dialog.defaultAccount))
        box.setText("");
    } else if (name.length() > 0 && !name.equals(dialog.defaultAccount)) {
      dialog.checkName(name);
    }
  }
}
