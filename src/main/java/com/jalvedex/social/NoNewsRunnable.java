package com.jalvedex.social;

import android.view.View;

/** Without news the banner welcomes the user and hides the count. */
class NoNewsRunnable implements Runnable {
  final PPYFeedView feed;

  NoNewsRunnable(PPYFeedView feed) {
    this.feed = feed;
  }

  public void run() {
    feed.bannerText.setText(PPYFeedView.welcomeText);
    feed.bannerNumber.setVisibility(View.GONE);
  }
}
