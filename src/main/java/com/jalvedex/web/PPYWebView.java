/*
 * A WebView with JavaScript enabled in both constructors, plus helpers that log scripts and then
 * run them; callJavascript serves WebViewController by passing its script to callJs.
 */
package com.jalvedex.web;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;

import java.net.URL;

/** The SDK's web view: it shows the SDK's pages and runs their JavaScript. */
public class PPYWebView extends WebView implements WebViewController {

	public PPYWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public PPYWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	/** The URL of the page shown, or null. */
	public URL getPageUrl() {
		try {
			// Null when nothing is loaded or when java.net.URL can't parse the page URL.
			return getUrl() == null ? null : new URL(getUrl());
		} catch (Exception e) {
			return null;
		}
	}

	public Activity getActivity() {
		// Null when the view was built with a context that is not an Activity.
		return getContext() instanceof Activity ? (Activity) getContext() : null;
	}

	public void callJs(String js) {
		Logger.debug("js: %s", js);
		// The null callback means the script's return value is dropped.
		evaluateJavascript(js, null);
	}

	public void callJsFormat(String format, Object... args) {
		callJs(ReflectUtils.format(format, args));
	}

	@Override
	public void callJavascript(String js) {
		callJs(js);
	}
}
