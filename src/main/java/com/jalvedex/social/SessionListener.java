package com.jalvedex.social;

/** Reloads the feed's content when the user's session changes. */
public class SessionListener {
  final PPYFeedView feed;

  SessionListener(PPYFeedView feed) {
    this.feed = feed;
  }

  public void onSessionChanged() {
    feed.loadContent(true);
  }
}
