/*
 * Handles the account login response. The body is decoded, and the controller parses it under the
 * "ret" key; this listener then reads the shared loginStatus and message that the parse just
 * wrote. Status 1 closes the login and away dialogs and ends the registration dialog with result
 * 4. Any other status keeps the login dialog open and shows the controller's message. A transport
 * failure shows the generic retry text.
 */
package com.jalvedex.view.registration;

import com.jalvedex.Core;
import com.jalvedex.analytics.EventTracker;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.WebRequest;

class LoginResultListener
  implements ImageRequestListener
{
  final RegistrationController controller;
  final AwayLoginDialog loginDialog;

  LoginResultListener(RegistrationController controller, AwayLoginDialog loginDialog)
  {
    this.controller = controller;
    this.loginDialog = loginDialog;
  }

  @Override
  public void onRequestFinished(WebRequest webreq)
  {
    RegistrationDialog dialog = (RegistrationDialog) controller.registrationDialog;
    String response = WebRequest.decodeResponse(ReflectUtils.asString(webreq.getData(), null));
    controller.parseResponse(response, Core.getString("failRetryLogin"), "ret");
    loginDialog.hideProgress();
    if (controller.loginStatus == 1)
    {
      loginDialog.dismiss();
      ((AwayDialog)controller.awayDialog).dismiss();
      EventTracker.track("Client_SDK_registration_dialog", "login_click", "Ok", 6544);
      dialog.finishWithResult(4);
    }
    else {
      loginDialog.hideProgress();
      loginDialog.showMessage(controller.message);
      EventTracker.track("Client_SDK_registration_dialog", "login_click", "Fail", 6544);
    }
  }

  @Override
  public void onRequestFailed(WebRequest webreq, int iFailedStatus)
  {
    EventTracker.track("Client_SDK_registration_dialog", "login_click", "Fail", 6544);
    loginDialog.hideProgress();
    loginDialog.showMessage(Core.getString("failRetryLogin"));
  }
}
