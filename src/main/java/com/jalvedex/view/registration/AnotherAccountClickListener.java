/*
 * Click handler for the registration dialog's other-account button. It records a tracking event
 * that carries the dialog's scene number, then has the controller open the away dialog.
 */
package com.jalvedex.view.registration;

import android.view.View;

import com.jalvedex.analytics.EventTracker;

class AnotherAccountClickListener
  implements View.OnClickListener
{
  final RegistrationController controller;
  final RegistrationDialog dialog;

  AnotherAccountClickListener(RegistrationController controller, RegistrationDialog dialog)
  {
    this.controller = controller;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    EventTracker.track("Client_SDK_registration_dialog", "another_click", "Scene no: " + dialog.sceneNo, 6544);
    // Each click builds a new AwayDialog and replaces the controller's awayDialog reference with
    // it.
    controller.showAwayDialog();
  }
}
