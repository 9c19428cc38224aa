/*
 * On click, asks the SocialService singleton to open a page from the stored text with the stored
 * context; the clicked view is not used.
 */
package com.jalvedex.view;

import android.content.Context;
import android.view.View;

import com.jalvedex.social.internal.SocialService;

final class SocialShareClickListener implements View.OnClickListener {
  final Context context;
  final String text;

  SocialShareClickListener(Context context, String text) {
    this.context = context;
    this.text = text;
  }

  public void onClick(View v) {
    SocialService.getInstance().openPage(context, this.text);
  }
}
