/*
 * Callback that receives a JSONObject.
 */
package com.jalvedex.view;

import org.json.JSONObject;

public interface JsonCallback {
  void onJsonReceived(JSONObject json);
}
