/*
 * Handles the registration response. The body is logged when logging is on, then decoded and
 * parsed by the controller under the "ret" key. Status 1 records a success event with the
 * persisted pop count and scene number and ends the dialog with result 2; any other status shows
 * the controller's message. Progress is hidden in both branches, and also on transport failure,
 * which shows the generic retry text.
 */
package com.jalvedex.view.registration;

import com.jalvedex.Core;
import com.jalvedex.analytics.EventTracker;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.WebRequest;

class RegisterResultListener
  implements ImageRequestListener
{
  final RegistrationController controller;
  final RegistrationDialog dialog;

  RegisterResultListener(RegistrationController controller, RegistrationDialog dialog)
  {
    this.controller = controller;
    this.dialog = dialog;
  }

  @Override
  public void onRequestFinished(WebRequest webreq)
  {
    String text = ReflectUtils.asString(webreq.getData(), null);
    if (Logger.enabled)
      Logger.debug("json_b:" + text);
    String response = WebRequest.decodeResponse(text);
    controller.parseResponse(response, Core.getString("failRetry"), "ret");
    if (controller.loginStatus == 1) {
        // popCount is the value that showRegistrationDialog stored for this showing, for example 4
        // on the fourth time the app has shown the dialog.
        EventTracker.track("Client_SDK_registration_succeed", "registered_account", "Time: " + controller.popCount + "\nScene no: " + dialog.sceneNo, 6544);
      dialog.finishWithResult(2);
    } else {
      dialog.showMessage(controller.message);
    }
    dialog.hideProgress();
  }

  @Override
  public void onRequestFailed(WebRequest webreq, int iFailedStatus)
  {
    dialog.hideProgress();
    dialog.showMessage(Core.getString("failRetry"));
  }
}
