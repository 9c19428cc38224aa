/*
 * Builds the json_login request from a name and password and hands it to SessionRequest, which
 * checks the "ret" key.
 */
package com.jalvedex.social.internal.requests;

/** Signs in to an account; {"ret": 1} starts the user's session. */
public class LoginRequest extends SessionRequest {

  public LoginRequest(String name, String password) {
    super("json_login", "ret", "name", name, "password", password);
  }
}
