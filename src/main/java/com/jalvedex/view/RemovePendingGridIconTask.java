/*
 * Runs on the UI thread after a grid icon download fails: it clears that pending slot, so the cell
 * turns from a spinner into an empty button.
 */
package com.jalvedex.view;

import com.jalvedex.web.WebRequest;

final class RemovePendingGridIconTask
  implements Runnable
{
  final IconGridDialog owner;
  final WebRequest request;

  RemovePendingGridIconTask(IconGridDialog owner, WebRequest request)
  {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public void run() {
    int pos = this.owner.pendingIcons.indexOf(this.request);
    if (pos != -1) {
      this.owner.pendingIcons.set(pos, null);
      this.owner.adapter.notifyDataSetChanged();
    }
  }
}
