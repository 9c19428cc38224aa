/*
 * On click, shows its text as a URL through the SocialService singleton; text of the form
 * "label|url" is split into a label and URL.
 */
package com.jalvedex.view;

import android.view.View;

import com.jalvedex.social.internal.SocialService;

final class SocialLinkClickListener implements View.OnClickListener {
  final String text;

  SocialLinkClickListener(String text) {
    this.text = text;
  }

  public void onClick(View v) {
    String url = text;
    String label = null;

    // Splits at the first bar: "Home|page" gives label "Home" and url "page"; text with no bar is
    // all url.
    int pos = text.indexOf('|');
    if (pos >= 0) {
      label = text.substring(0, pos);
      url = text.substring(pos + 1);
    }
    SocialService.getInstance().showUrl(null, url, label, true);
  }
}
