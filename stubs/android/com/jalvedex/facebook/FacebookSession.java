/*
 * Static state is shared by all callers. login calls onStart, then onToken or onError, on the
 * caller's thread. With no callback set, login does nothing.
 */
package com.jalvedex.facebook;

import android.app.Activity;

import com.jalvedex.view.registration.FacebookLoginCallback;

/**
 * Stand-in for the Facebook sign-in service (not rebuilt). A sign-in gives the login callback the
 * token that a test or a try has set with setAvailableToken; with none set it reports onError.
 */
public class FacebookSession {
  private static String availableToken;
  private static String sessionToken;
  private static FacebookLoginCallback loginCallback;

  /** For tests and tries only: the token the next sign-in hands out, or null for a failure. */
  public static void setAvailableToken(String token) {
    availableToken = token;
    sessionToken = null;
  }

  public static boolean isSessionValid() {
    return sessionToken != null;
  }

  public static void setLoginCallback(FacebookLoginCallback callback) {
    loginCallback = callback;
  }

  public static void login(Activity activity) {
    FacebookLoginCallback callback = loginCallback;
    if (callback == null) {
      return;
    }
    callback.onStart();
    if (availableToken != null) {
      sessionToken = availableToken;
      callback.onToken(availableToken);
    } else {
      callback.onError();
    }
  }
}
