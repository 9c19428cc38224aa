package com.jalvedex.social;

/** Starts the banner's rotation, on the main thread. */
class BannerSwitchStarter implements Runnable {
  final PPYFeedView feed;

  BannerSwitchStarter(PPYFeedView feed) {
    this.feed = feed;
  }

  public void run() {
    if (feed.bannerRefreshTask != null) {
      feed.bannerRefreshTask.cancel();
    }
    feed.bannerRefreshTask = new BannerTimer(feed);
    feed.bannerRefreshTask.schedule(0, BannerTimer.PERIOD);
  }
}
