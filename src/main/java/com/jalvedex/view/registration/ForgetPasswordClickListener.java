/*
 * Forgot-password button handler: records a click event, then opens the page keyed
 * static_forgotpwd using the login dialog's context.
 */
package com.jalvedex.view.registration;

import android.view.View;

import com.jalvedex.ActivityHelper;
import com.jalvedex.analytics.EventTracker;

class ForgetPasswordClickListener
  implements View.OnClickListener
{
  final AwayLoginDialog dialog;

  ForgetPasswordClickListener(AwayLoginDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    EventTracker.track("Client_SDK_registration_dialog", "forgetpwd_click", "", 6544);
    ActivityHelper.openPage(dialog.getContext(), "static_forgotpwd");
  }
}
