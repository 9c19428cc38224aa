/*
 * Plain holder for a kind, a URL and title, and an integer position and size.
 */
package com.jalvedex.view;

public final class LayoutSpec {
  public int kind;

  String url;
  String title;

  int x;
  int y;
  int width;
  int height;
}
