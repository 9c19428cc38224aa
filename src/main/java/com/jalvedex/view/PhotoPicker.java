/*
 * Keeps the pending callback and options in static fields between pick and onActivityResult, so
 * only one pick can be outstanding: a second pick replaces the first one's callback and options.
 */
package com.jalvedex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.jalvedex.utils.IoUtils;
import com.jalvedex.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks a photo with the camera or from the pictures, scales it to fit the options' bounds, stores
 * it in the app's cache and gives its path to the callback. The activity hands its result on
 * through onActivityResult.
 */
public class PhotoPicker {
  static final int REQUEST_CODE = 0x7070;
  private static PhotoPickerCallback pendingCallback;
  private static PhotoOptions pendingOptions;

  public static void pick(Activity activity, PhotoPickerCallback callback, PhotoOptions options) {
    pendingCallback = callback;
    pendingOptions = options;
    Intent intent = options.source == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  /** @return whether the result was the picker's */
  public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Another request code, or no pick pending, leaves the result to the activity's own handling.
    if (requestCode != REQUEST_CODE || pendingCallback == null) {
      return false;
    }
    PhotoPickerCallback callback = pendingCallback;
    PhotoOptions options = pendingOptions;
    // Cleared before the result is read, so a cancelled or failing pick is consumed once and a
    // repeated result no longer counts as the picker's.
    pendingCallback = null;
    if (resultCode != Activity.RESULT_OK || data == null) {
      return true;
    }
    try {
      Bitmap bitmap;
      // With a content URI the image is decoded from it; otherwise it is taken from the "data"
      // extra, where the capture intent puts its bitmap.
      if (data.getData() != null) {
        InputStream in = activity.getContentResolver().openInputStream(data.getData());
        bitmap = BitmapFactory.decodeStream(in);
        IoUtils.close(in);
      } else {
        bitmap = (Bitmap) data.getExtras().get("data");
      }
      // Only shrinks and keeps the aspect ratio: 4000x3000 within 1024x1024 gives min(0.256,
      // 0.341) = 0.256, so 1024x768, while an 800x600 image keeps scale 1.
      float scale = Math.min(1f, Math.min(options.maxWidth / (float) bitmap.getWidth(), options.maxHeight / (float) bitmap.getHeight()));
      // Each side is kept at least 1 pixel.
      bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
          Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
      File dir = new File(activity.getCacheDir(), "photos");
      dir.mkdirs();
      // The time in the name keeps the files apart; any format but PNG gets ".jpg".
      File file = new File(dir, "photo" + System.currentTimeMillis() + (options.format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(options.format, options.quality, out);
      out.close();
      callback.addPhoto(file.getPath());
    } catch (Exception e) {
      Logger.error(e, "failed to pick a photo");
    }
    return true;
  }
}
