/*
 * Hosts one PPYWebView as its whole content, titled by the optional "title" extra; it loads
 * "init_url" when that is given and otherwise stays blank.
 */
package com.jalvedex.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvedex.utils.JsonUtils;
import com.jalvedex.view.PhotoPicker;

/** The SDK's web activity: shows its "init_url" page in a PPYWebView. */
public class ExternalWebActivity extends Activity {
	PPYWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new PPYWebView(this);
		setContentView(webView);
		if (getIntent().hasExtra("title")) {
			setTitle(getIntent().getStringExtra("title"));
		}
		String url = getIntent().getStringExtra("init_url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PhotoPicker gets the result first; only results it does not claim reach the default
		// handling.
		if (!PhotoPicker.onActivityResult(this, requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** A payment ended: the page hears its result through paymentResult('...'). */
	public void onPaymentResult(final String result) {
		// Posted to the UI thread, since the web view must be used there; escapeJs keeps quotes in
		// the result from ending the JavaScript string.
		runOnUiThread(new Runnable() {
			public void run() {
				webView.callJsFormat("paymentResult('%s')", JsonUtils.escapeJs(result));
			}
		});
	}
}
