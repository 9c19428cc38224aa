/*
 * Runnable that installs a downloaded icon in a WebSelectorDialog. It finds the request's slot in
 * pendingRequests, clears it, decodes the response bytes into a Drawable, stores that at the same
 * index in icons and refreshes the list.
 */
package com.jalvedex.view;

import android.graphics.drawable.Drawable;

import com.jalvedex.utils.IoUtils;
import com.jalvedex.web.WebRequest;

import java.io.ByteArrayInputStream;

class WebIconLoader implements Runnable {
  final WebSelectorDialog dialog;
  final WebRequest webItem;

  WebIconLoader(WebSelectorDialog dialog, WebRequest req) {
    this.dialog = dialog;
    this.webItem = req;
  }

  public void run() {
    final int pos = dialog.pendingRequests.indexOf(webItem);
    // A request no longer in the list, for example one already cleared by WebIconRemover, is
    // ignored.
    if (pos != -1) {
      // The slot is nulled rather than removed, which keeps indexes lined up with icons and the
      // options.
      dialog.pendingRequests.set(pos, null);
      final ByteArrayInputStream is = new ByteArrayInputStream(webItem.getData());
      try {
        // A stream that cannot be decoded yields null, which the adapter shows as a hidden icon.
        final Drawable icon = Drawable.createFromStream(is, "icon");
        dialog.icons.set(pos, icon);
        dialog.adapter.notifyDataSetChanged();
      } finally {
        IoUtils.close(is);
      }
    }
  }
}
