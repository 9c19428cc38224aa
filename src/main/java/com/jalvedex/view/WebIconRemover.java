/*
 * Runnable that clears a request's slot in the dialog's pendingRequests without touching icons, so
 * a later WebIconLoader for the same request finds nothing to do.
 */
package com.jalvedex.view;

import com.jalvedex.web.WebRequest;

class WebIconRemover implements Runnable {
  final WebSelectorDialog dialog;
  final WebRequest webItem;

  WebIconRemover(WebSelectorDialog dialog, WebRequest req) {
    this.dialog = dialog;
    this.webItem = req;
  }

  public void run() {
    final int pos = dialog.pendingRequests.indexOf(webItem);
    if (pos != -1)
      dialog.pendingRequests.set(pos, null);
  }
}
