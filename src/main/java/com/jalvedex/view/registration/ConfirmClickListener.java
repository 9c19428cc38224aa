/*
 * On a click, reads the current text of both boxes and passes it to the dialog's validate; the
 * boxes are fixed at construction, but their text is read at click time.
 */
package com.jalvedex.view.registration;

import android.view.View;
import android.widget.EditText;

/** Sends the boxes' contents to validate, which registers when they are acceptable. */
class ConfirmClickListener implements View.OnClickListener {
  final RegistrationDialog dialog;
  final EditText accountBox;
  final EditText passwordBox;

  ConfirmClickListener(RegistrationDialog dialog, EditText accountBox, EditText passwordBox) {
    this.dialog = dialog;
    this.accountBox = accountBox;
    this.passwordBox = passwordBox;
  }

  public void onClick(View v) {
    dialog.validate(accountBox.getText().toString(), passwordBox.getText().toString());
  }
}
