/*
 * Applies a finished selector icon download: it finds the request's slot, clears it, decodes the
 * bytes into that option's icon and redraws the list.
 */
package com.jalvedex.view;

import android.graphics.drawable.Drawable;

import com.jalvedex.utils.IoUtils;
import com.jalvedex.web.WebRequest;

import java.io.ByteArrayInputStream;

final class SetIconDrawableTask
  implements Runnable
{
  final WebSelectorDialog owner;
  final WebRequest request;

  SetIconDrawableTask(WebSelectorDialog owner, WebRequest request)
  {
    this.owner = owner;
    this.request = request; }

  @Override
  public void run() {
    // The position equals the option index because WebSelectorDialog keeps pendingRequests aligned
    // with options; it is -1 after clearPendingRequests, so late results are dropped.
    int pos = this.owner.pendingRequests.indexOf(this.request);
    if (pos != -1) {
      this.owner.pendingRequests.set(pos, null);
      ByteArrayInputStream bais = new ByteArrayInputStream(this.request.getData());
      try {
        Drawable drawable = Drawable.createFromStream(bais, "icon");
        this.owner.icons.set(pos, drawable);
        this.owner.adapter.notifyDataSetChanged();
      } finally {
        IoUtils.close(bais);
      }
    }
  }
}
