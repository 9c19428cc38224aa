/*
 * PhotoPicker calls addPhoto with the stored photo's file path.
 */
package com.jalvedex.view;

/** Hears about the photos that PhotoPicker picks. */
public interface PhotoPickerCallback {
  void addPhoto(String path);

  void onPhotoLimitReached();
}
