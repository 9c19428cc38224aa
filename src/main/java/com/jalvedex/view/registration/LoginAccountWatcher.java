/*
 * After each change, replaces the account box's adapter with one suggestion per entry of
 * MAIL_DOMAINS, each made by appending that entry to the typed text.
 */
package com.jalvedex.view.registration;

import android.text.Editable;
import android.text.TextWatcher;

/** Suggests mail addresses for the login name typed so far ("bob" gives "bob@gmail.com", ...). */
class LoginAccountWatcher implements TextWatcher {
  static final String[] MAIL_DOMAINS = { "@gmail.com", "@yahoo.com", "@hotmail.com", "@outlook.com" };
  final AwayLoginDialog dialog;

  LoginAccountWatcher(AwayLoginDialog dialog) {
    this.dialog = dialog;
  }

  public void afterTextChanged(Editable s) {
    String typed = s.toString();
    // There are no suggestions for empty text, text that already has an '@', or the default
    // account put in the box.
    if (typed.length() == 0 || typed.indexOf('@') >= 0 || typed.equals(dialog.defaultAccount))
      return;
    String[] suggestions = new String[MAIL_DOMAINS.length];
    for (int i = 0; i < suggestions.length; i++)
      suggestions[i] = typed + MAIL_DOMAINS[i];
    // A new SuffixAdapter is made on each change, and the watcher itself is passed to it.
    dialog.accountBox.setAdapter(new SuffixAdapter(this, dialog.getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
