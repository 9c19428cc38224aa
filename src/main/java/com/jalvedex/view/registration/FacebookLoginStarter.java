/*
 * Callback run by the Facebook login flow. On a token it sends a FacebookLoginRequest, whose
 * result goes to a new FacebookLoginResultListener, and shows progress on the away dialog. On
 * error it only shows a retry toast.
 */
package com.jalvedex.view.registration;

import android.util.Log;

import com.jalvedex.Core;
import com.jalvedex.social.internal.requests.FacebookLoginRequest;
import com.jalvedex.utils.Dispatcher;

class FacebookLoginStarter
  implements FacebookLoginCallback
{
  final FacebookClickListener clickListener;

  FacebookLoginStarter(FacebookClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onToken(String token) {
    FacebookLoginRequest webRequest = new FacebookLoginRequest(token);
    webRequest.setListener(new FacebookLoginResultListener(this));
    Log.d("OP", "Starting fb_login");
    webRequest.start(true);

    // Progress is shown after the request starts; FacebookLoginResultListener hides it on both
    // outcomes it handles.
    clickListener.awayDialog.showProgress();
  }

  @Override
  public void onError()
  {
    Dispatcher.showToast(Core.getString("failRetryLogin"), 0);
  }
}
