/*
 * Starts Facebook login from the away dialog. It records a click event, registers a
 * FacebookLoginStarter as the login callback when no valid Facebook session exists, and then hands
 * the activity to Dispatcher.startLogin in both cases.
 */
package com.jalvedex.view.registration;

import android.app.Activity;
import android.view.View;

import com.jalvedex.analytics.EventTracker;
import com.jalvedex.facebook.FacebookSession;
import com.jalvedex.utils.Dispatcher;

class FacebookClickListener
  implements View.OnClickListener
{
  final RegistrationController controller;
  final AwayDialog awayDialog;

  FacebookClickListener(RegistrationController controller, AwayDialog awayDialog)
  {
    this.controller = controller;
    this.awayDialog = awayDialog;
  }

  @Override
  public void onClick(View v)
  {
    EventTracker.track("Client_SDK_registration_dialog", "facebookaccount_click", "", 6544);
    // The controller's context must be an Activity, or this cast throws ClassCastException.
    Activity activity = (Activity)controller.context;
    if (!FacebookSession.isSessionValid())
    {
      FacebookSession.setLoginCallback(new FacebookLoginStarter(this));
    }
    Dispatcher.startLogin(activity);
  }
}
