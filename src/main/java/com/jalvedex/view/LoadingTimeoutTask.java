/*
 * Runnable that, if loading has not been marked done when it runs, changes the MaskLoadingView's
 * loading text to the timeout string.
 */
package com.jalvedex.view;

import com.jalvedex.base.ResourceIds;

/**
 * loading timeout task
 */
class LoadingTimeoutTask implements Runnable {
  final MaskLoadingView view;
  /**
   * While this is true, run does nothing.
   */
  boolean loaded;

  LoadingTimeoutTask(MaskLoadingView view) {
    this.view = view;
    loaded = false;
  }

  public void run() {
    if (!loaded)
      view.loading.getText().setText(ResourceIds.getStringId("web_loading_timeout"));
  }
}
