/*
 * Shows the terms page in a full-screen dialog. onCreate loads the terms_url string into a WebView
 * with JavaScript, wide viewport and zoom enabled, then resizes the window to the display's width
 * and height.
 */
package com.jalvedex.view.registration;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvedex.Core;
import com.jalvedex.base.ResourceIds;

public class TermsDialog extends Dialog
{
  public TermsDialog(Context context)
  {
    super(context, ResourceIds.getStyleId("DialogTheme"));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds.getLayoutId("terms_layout"));

    WebView webView = (WebView)findViewById(ResourceIds.getViewId("terms_view"));
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setSupportZoom(true);
    webView.loadUrl(Core.getString("terms_url"));

    // The window service comes from Core's context rather than from the dialog's own context.
    Display display = ((WindowManager)Core.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    // Copying the current attributes first keeps the theme's other window settings, so only width
    // and height change.
    lp.copyFrom(getWindow().getAttributes());
    lp.width = display.getWidth();
    lp.height = display.getHeight();
    getWindow().setAttributes(lp);
  }
}
