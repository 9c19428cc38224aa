/*
 * Callback given the four edges of a changed layout.
 */
package com.jalvedex.view;

public interface LayoutListener {
  void onLayoutChanged(int l, int t, int r, int b);
}
