/*
 * Closes the multiple-input dialog first, then calls the page function named by the config's
 * "action", passing the config's "lcid" as one single-quoted argument.
 */
package com.jalvedex.view;

import android.view.View;

import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.ReflectUtils;

class ButtonClickListener
  implements View.OnClickListener
{
  final WebMultipleInputView dialog;

  ButtonClickListener(WebMultipleInputView dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    this.dialog.dismiss();
    String action = JsonUtils.getString(this.dialog.config, "action");
    String lcid = JsonUtils.getString(this.dialog.config, "lcid");
    this.dialog.webView.callJs(ReflectUtils.format("%s('%s')", new Object[] { action, lcid }));
  }
}
