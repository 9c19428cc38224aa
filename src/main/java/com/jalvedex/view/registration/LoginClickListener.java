/*
 * Login button handler: copies the current account and password text and passes both to the
 * dialog's validate. Validate sends the request only when its checks pass.
 */
package com.jalvedex.view.registration;

import android.view.View;

class LoginClickListener
  implements View.OnClickListener
{
  final AwayLoginDialog dialog;

  LoginClickListener(AwayLoginDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    String account = dialog.accountBox.getText().toString();
    String password = dialog.passwordBox.getText().toString();
    dialog.validate(account, password);
  }
}
