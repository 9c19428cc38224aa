/*
 * Builds the json_register request from a name and password and hands it to SessionRequest, which
 * checks the "ret" key.
 */
package com.jalvedex.social.internal.requests;

/** Registers an account; {"ret": 1} starts the new user's session. */
public class RegisterRequest extends SessionRequest {

  public RegisterRequest(String name, String password) {
    super("json_register", "ret", "name", name, "password", password);
  }
}
