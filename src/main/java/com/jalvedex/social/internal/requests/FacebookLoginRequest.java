/*
 * Builds the json_fblogin request from a Facebook token and hands it to SessionRequest, which
 * checks the "status" key.
 */
package com.jalvedex.social.internal.requests;

/** Signs in with a Facebook token; {"status": 1} starts the user's session. */
public class FacebookLoginRequest extends SessionRequest {

  public FacebookLoginRequest(String token) {
    super("json_fblogin", "status", "token", token);
  }
}
