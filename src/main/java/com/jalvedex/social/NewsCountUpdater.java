package com.jalvedex.social;

import android.view.View;

/** Shows the news count label. */
class NewsCountUpdater implements Runnable {
  final PPYFeedView feed;
  final String count;

  NewsCountUpdater(PPYFeedView feed, String count) {
    this.feed = feed;
    this.count = count;
  }

  public void run() {
    feed.bannerNumber.setText(count);
    feed.bannerNumber.setVisibility(View.VISIBLE);
  }
}
