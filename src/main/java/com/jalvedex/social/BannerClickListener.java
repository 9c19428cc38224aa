package com.jalvedex.social;

import android.view.View;

import com.jalvedex.ActivityHelper;
import com.jalvedex.utils.JsonUtils;

/** A tap on the banner text opens the page of the news item shown ("url"). */
class BannerClickListener implements View.OnClickListener {
  final PPYFeedView feed;

  BannerClickListener(PPYFeedView feed) {
    this.feed = feed;
  }

  public void onClick(View v) {
    int index = PPYFeedView.currentIndex;
    if (feed.items != null && index >= 0 && index < feed.items.length) {
      String url = JsonUtils.getString(feed.items[index], "url");
      if (url != null) {
        ActivityHelper.openUrl(feed.getContext(), url, null, true, null);
      }
    }
  }
}
