/*
 * Each tap shows a new TermsDialog built on the registration dialog's context.
 */
package com.jalvedex.view.registration;

import android.text.style.ClickableSpan;
import android.view.View;

/** The terms link opens the terms of service. */
class TermsClickSpan extends ClickableSpan {
  final RegistrationDialog dialog;

  TermsClickSpan(RegistrationDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View widget) {
    new TermsDialog(dialog.getContext()).show();
  }
}
