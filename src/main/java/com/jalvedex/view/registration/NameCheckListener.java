/*
 * Handles the name-availability check started by RegistrationDialog.checkName. Unlike the login
 * and register listeners, it parses the raw body without WebRequest.decodeResponse. A "ret" of 1
 * shows the available text. Any other value, including the default 9 when the key is missing,
 * shows the server's "msg" or an empty string.
 */
package com.jalvedex.view.registration;

import android.util.Log;

import com.jalvedex.Core;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.WebRequest;

import org.json.JSONObject;

class NameCheckListener
  implements ImageRequestListener
{
  final RegistrationController controller;
  final RegistrationDialog dialog;

  NameCheckListener(RegistrationController controller, RegistrationDialog dialog)
  {
    this.controller = controller;
    this.dialog = dialog;
  }

  @Override
  public void onRequestFinished(WebRequest webreq)
  {
    dialog.hideProgress();

    String text = ReflectUtils.asString(webreq.getData(), null);
    Log.d("OP", "Check: " + text);
    JSONObject jsonBody = JsonUtils.parseObject(text);
    if (JsonUtils.optInt(jsonBody, "ret", 9) == 1)
      dialog.showMessage(Core.getString("nameAvailable"));
    else
      dialog.showMessage(JsonUtils.optString(jsonBody, "msg", ""));
  }

  @Override
  public void onRequestFailed(WebRequest webreq, int iFailedStatus)
  {
    // A failed request clears the message line.
    dialog.hideProgress();
    dialog.showMessage("");
  }
}
