package com.jalvedex.social;

import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.RepeatTask;

/** Shows the next news item's "text" in the banner each period. */
class BannerTimer extends RepeatTask {
  static final long PERIOD = 5000;
  final PPYFeedView feed;

  BannerTimer(PPYFeedView feed) {
    this.feed = feed;
  }

  @Override
  protected void execute() {
    if (feed.items != null && feed.items.length > 0) {
      PPYFeedView.currentIndex = (PPYFeedView.currentIndex + 1) % feed.items.length;
      feed.bannerText.setText(JsonUtils.getString(feed.items[PPYFeedView.currentIndex], "text"));
    }
  }
}
