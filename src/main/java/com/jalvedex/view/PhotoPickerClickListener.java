/*
 * Opens a two-item chooser, camera or pictures, when the dialog's upload button or hint is tapped;
 * PhotoSourceClickListener handles the choice.
 */
package com.jalvedex.view;

import android.view.View;

import com.jalvedex.Core;

final class PhotoPickerClickListener
  implements View.OnClickListener
{
  final MixedInputDialog dialog;

  PhotoPickerClickListener(MixedInputDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    new CustomDialog.Builder(this.dialog.getContext())
      .setItems(new CharSequence[] { Core.getString("web_hp_camera"), 
      Core.getString("web_hp_pictures") }, 
      new PhotoSourceClickListener(this))
      .show();
  }
}
