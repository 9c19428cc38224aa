/*
 * Runs on the UI thread once a grid icon download finishes. It decodes the response bytes into a
 * Drawable at the request's slot and refreshes the grid, so the spinner becomes a button.
 */
package com.jalvedex.view;

import android.graphics.drawable.Drawable;

import com.jalvedex.utils.IoUtils;
import com.jalvedex.web.WebRequest;

import java.io.ByteArrayInputStream;

final class SetGridIconDrawableTask
  implements Runnable
{
  final IconGridDialog owner;
  final WebRequest request;

  SetGridIconDrawableTask(IconGridDialog owner, WebRequest request)
  {
    this.owner = owner;
    this.request = request; }

  @Override
  public void run() {
    int pos = this.owner.pendingIcons.indexOf(this.request);
    // A result of -1 means dismiss already cleared the lists, so the late result is dropped
    // instead of being written to a missing index.
    if (pos != -1) {
      this.owner.pendingIcons.set(pos, null);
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
