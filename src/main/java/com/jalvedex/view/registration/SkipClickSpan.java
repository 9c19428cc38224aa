/*
 * Tapping the skip link passes SKIPPED, the result value 1, to the dialog's finishWithResult.
 */
package com.jalvedex.view.registration;

import android.text.style.ClickableSpan;
import android.view.View;

/** The skip link ends the registration with the skip result. */
class SkipClickSpan extends ClickableSpan {
  static final int SKIPPED = 1;
  final RegistrationDialog dialog;

  SkipClickSpan(RegistrationDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(View widget) {
    dialog.finishWithResult(SKIPPED);
  }
}
