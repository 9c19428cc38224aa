/*
 * Receives the server's answer to the Facebook token login. A finished request is decoded, and the
 * controller parses it under the "status" key. On status 1 this listener hides progress, closes
 * the away dialog and ends the registration dialog with result 3. A failed request hides progress
 * and shows a retry toast.
 */
package com.jalvedex.view.registration;

import com.jalvedex.Core;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.WebRequest;

class FacebookLoginResultListener
  implements ImageRequestListener
{
  final FacebookLoginStarter starter;

  FacebookLoginResultListener(FacebookLoginStarter starter)
  {
    this.starter = starter;
  }

  @Override
  public void onRequestFinished(WebRequest webreq)
  {
    String body = ReflectUtils.asString(webreq.getData(), null);
    String response = WebRequest.decodeResponse(body);
    starter.clickListener.controller.parseResponse(response, Core.getString("failRetryLogin"), "status");
    if (starter.clickListener.controller.loginStatus == 1)
    {
      starter.clickListener.awayDialog.hideProgress();
      starter.clickListener.awayDialog.dismiss();
      ((RegistrationDialog)starter.clickListener.controller.registrationDialog).finishWithResult(3);
    }
  }

  @Override
  public void onRequestFailed(WebRequest webreq, int iFailedStatus)
  {
    starter.clickListener.awayDialog.hideProgress();
    Dispatcher.showToast(Core.getString("failRetryLogin"), 0);
  }
}
