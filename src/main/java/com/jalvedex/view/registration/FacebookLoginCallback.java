package com.jalvedex.view.registration;

/**
 * Callbacks from the Facebook sign-in. onToken receives the token passed on to
 * FacebookLoginRequest.
 */
public abstract interface FacebookLoginCallback
{
  public abstract void onStart();

  public abstract void onToken(String paramString);

  public abstract void onError();
}
