/*
 * Opens its text as a URL when clicked; text of the form "label|url" is split at the first bar.
 */
package com.jalvedex.view;

import android.view.View;

import com.jalvedex.ActivityHelper;

final class LinkClickListener implements View.OnClickListener {
  /**
   * Must be set before any click, because onClick reads it without a null check.
   */
  String text;

  public void onClick(View v) {
    String url = text;
    String label = null;

    // For example, "Help|page" gives label "Help" and url "page"; text with no bar is all url,
    // with a null label.
    int pos = text.indexOf('|');
    if (pos >= 0) {
      label = text.substring(0, pos);
      url = text.substring(pos + 1);
    }
    ActivityHelper.openUrl(null, url, label, true, null);
  }
}
