/*
 * Account button handler on the away dialog: records a click event, then has the controller create
 * and show a new AwayLoginDialog wired to a LoginResultListener.
 */
package com.jalvedex.view.registration;

import android.view.View;

import com.jalvedex.analytics.EventTracker;

class PapayaAccountClickListener
  implements View.OnClickListener
{
  final RegistrationController controller;

  PapayaAccountClickListener(RegistrationController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(View v)
  {
    EventTracker.track("Client_SDK_registration_dialog", "papayaaccount_click", "", 6544);
    controller.showLoginDialog();
  }
}
