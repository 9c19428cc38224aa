/*
 * Starts PhotoPicker from the web view's activity for the source chosen in the two-item list.
 */
package com.jalvedex.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;

class PhotoSourceClickListener
  implements DialogInterface.OnClickListener
{
  final PhotoPickerClickListener picker;

  PhotoSourceClickListener(PhotoPickerClickListener picker)
  {
    this.picker = picker;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The chosen index is passed as is, with PNG or JPEG from the dialog's format plus its size
    // limits and quality; the dialog is the callback.
    PhotoPicker.pick(this.picker.dialog.webView.getActivity(), this.picker.dialog, new PhotoOptions(which, this.picker.dialog.pngFormat ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, this.picker.dialog.maxWidth, this.picker.dialog.maxHeight, this.picker.dialog.quality));
  }
}
