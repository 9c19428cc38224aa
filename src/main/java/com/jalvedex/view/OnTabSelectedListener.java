/*
 * TabBarContentView calls onTabSelected with itself and the tapped tab's zero-based index.
 */
package com.jalvedex.view;

public interface OnTabSelectedListener {
  void onTabSelected(TabBarContentView bar, int index);
}
