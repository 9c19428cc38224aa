/*
 * Callback receiving a HorizontalBar button click with its index and JSON action.
 */
package com.jalvedex.view;

import org.json.JSONObject;

public interface BarButtonListener {
  void barButtonClicked(HorizontalBar bar, int barIndex, JSONObject action);
}
