/*
 * Passes a list item click inside a CustomDialog on to a DialogInterface.OnClickListener, with the
 * clicked position as the which argument.
 */
package com.jalvedex.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
  final CustomDialog dialog;
  final DialogInterface.OnClickListener listener;

  DialogItemClickListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // The dialog is dismissed before the listener runs.
    dialog.dismiss();
    listener.onClick(dialog, position);
  }
}
