/*
 * Builds a GET URL from a page name and name/value pairs and sends it as a WebRequest. When the
 * answer comes back, it parses it as a JSON object. If the chosen status key is 1, it stores the
 * user id, token and session key, then has the chat log in. Each subclass only supplies its page,
 * its status key and its parameters.
 */
package com.jalvedex.social.internal.requests;

import com.jalvedex.Core;
import com.jalvedex.base.AppConfig;
import com.jalvedex.social.SocialAccount;
import com.jalvedex.social.internal.SocialSession;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.web.WebRequest;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * A request to one of the social server's account pages. When the answer's status key is 1 it
 * carries the user's "uid", "token" and "session_key", which start the user's session, and the
 * chat logs in with them.
 */
class SessionRequest extends WebRequest {
  /**
   * The answer key that reports success; when null, the answer is never acted on.
   */
  private final String statusKey;

  /**
   * params alternate name, value, name, value; the URL is fixed here, once, when the request is
   * made.
   */
  SessionRequest(String page, String statusKey, String... params) {
    super(url(page, params), false);
    this.statusKey = statusKey;
  }

  /** The page under AppConfig.socialUrl with the name=value pairs, values URL-encoded. */
  static String url(String page, String... params) {
    StringBuilder url = new StringBuilder(AppConfig.socialUrl).append(page).append("?identifier=").append(AppConfig.packageName);
    try {
      // Reads the params in pairs; a trailing name without a value is dropped. For example,
      // ("name", "a b") adds "&name=a+b".
      for (int i = 0; i + 1 < params.length; i += 2) {
        url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
      }
    } catch (java.io.UnsupportedEncodingException e) {
      // UTF-8 is always supported by the Java platform, so this is not expected to happen.
      throw new IllegalStateException(e);
    }
    return url.toString();
  }

  @Override
  protected void onResponse(String text) {
    JSONObject answer = JsonUtils.parseObject(decodeResponse(text));
    // Uses 9 as the default, so a missing or non-numeric status is never taken as 1. A null answer
    // from non-JSON text also takes the default.
    if (statusKey != null && JsonUtils.optInt(answer, statusKey, 9) == 1) {
      SocialAccount.getInstance().setUserId(JsonUtils.optInt(answer, "uid", 0));
      SocialSession.getInstance().setToken(JsonUtils.getString(answer, "token"));
      SocialSession.getInstance().setSessionKey(JsonUtils.getString(answer, "session_key"));
      // The uid, token and session key are stored before this call, because the chat logs in with
      // them.
      Core.getSession().sendLogin();
    }
  }
}
