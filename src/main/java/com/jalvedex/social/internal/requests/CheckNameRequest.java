package com.jalvedex.social.internal.requests;

/** Asks whether an account name is free: {"ret": 1}, or {"ret": <0, "msg"}. */
public class CheckNameRequest extends SessionRequest {

  public CheckNameRequest(String name) {
    super("json_checkname", null, "name", name);
  }
}
