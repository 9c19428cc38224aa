/*
 * Fixed settings that PhotoPicker reads: source picks the intent, maxWidth and maxHeight cap the
 * scaled size, and format and quality go to Bitmap.compress, with format also picking the
 * extension.
 */
package com.jalvedex.view;

import android.graphics.Bitmap;

/** How to pick a photo (source 0 camera, 1 pictures) and how to store it. */
public class PhotoOptions {
  final int source;
  final Bitmap.CompressFormat format;
  final int maxWidth;
  final int maxHeight;
  final int quality;

  public PhotoOptions(int source, Bitmap.CompressFormat format, int maxWidth, int maxHeight, int quality) {
    this.source = source;
    this.format = format;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.quality = quality;
  }
}
