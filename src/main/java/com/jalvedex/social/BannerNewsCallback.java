package com.jalvedex.social;

import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.WebRequest;

/** The banner request's listener: hands the news it got to the feed. */
class BannerNewsCallback implements ImageRequestListener {
  final PPYFeedView feed;

  BannerNewsCallback(PPYFeedView feed) {
    this.feed = feed;
  }

  public void onRequestFinished(WebRequest request) {
    feed.loadBannerNews(request.getResponseText());
  }

  public void onRequestFailed(WebRequest request, int status) {
  }
}
