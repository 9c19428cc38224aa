/*
 * Clears a failed download's slot in the selector's pending list; its icon stays null, so the row
 * keeps a hidden header.
 */
package com.jalvedex.view;

import com.jalvedex.web.WebRequest;

final class RemovePendingIconTask
  implements Runnable
{
  final WebSelectorDialog owner;
  final WebRequest request;

  RemovePendingIconTask(WebSelectorDialog owner, WebRequest request)
  {
    this.owner = owner;
    this.request = request; }

  @Override
  public void run() {
    int pos = this.owner.pendingRequests.indexOf(this.request);
    if (pos != -1)
      this.owner.pendingRequests.set(pos, null);
  }
}
