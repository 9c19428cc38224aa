/*
 * Callbacks for a Facebook login attempt: started, token received, or error.
 */
package com.jalvedex.view.registration;

public interface FacebookLoginCallback
{
  void onStart();

  void onToken(String token);

  void onError();
}
