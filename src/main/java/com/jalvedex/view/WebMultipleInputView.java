/*
 * A CustomDialog whose only content is one button labelled from the config; the button's
 * ButtonClickListener is handed this dialog, whose web view and config fields are package-visible.
 */
package com.jalvedex.view;

import android.content.Context;
import android.widget.Button;

import com.jalvedex.utils.JsonUtils;
import com.jalvedex.web.PPYWebView;

import org.json.JSONObject;

/**
 * The page's input dialog: {"title", "button", "action", "lcid"}; its button closes it and calls
 * action('lcid').
 */
public class WebMultipleInputView extends CustomDialog {
  PPYWebView webView;
  JSONObject config;

  public WebMultipleInputView(Context context, PPYWebView webView, JSONObject config) {
    super(context);
    this.webView = webView;
    this.config = config;
    setTitle(JsonUtils.getString(config, "title"));
    Button button = new Button(context);
    button.setText(JsonUtils.getString(config, "button"));
    button.setOnClickListener(new ButtonClickListener(this));
    setView(button);
  }
}
