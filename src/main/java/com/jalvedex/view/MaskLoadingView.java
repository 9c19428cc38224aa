/*
 * Overlays a centred icon-and-text row that stays hidden until startLoading shows it with the
 * given text. Each start posts a LoadingTimeoutTask on the main looper to run after timeoutMillis;
 * finishLoading sets the latest task's loaded flag and hides the overlay.
 */
package com.jalvedex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A loading row over a page; when loading takes too long it says so. */
public class MaskLoadingView extends FrameLayout {
  final IconTextAccessoryView loading;
  private LoadingTimeoutTask timeout;

  public MaskLoadingView(Context context) {
    super(context);
    loading = new IconTextAccessoryView(context, new ImageView(context));
    addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    setVisibility(View.GONE);
  }

  public void startLoading(CharSequence text, long timeoutMillis) {
    loading.getText().setText(text);
    setVisibility(View.VISIBLE);
    timeout = new LoadingTimeoutTask(this);
    new Handler(Looper.getMainLooper()).postDelayed(timeout, timeoutMillis);
  }

  public void finishLoading() {
    // Calling finishLoading before any startLoading only hides the overlay.
    if (timeout != null) {
      timeout.loaded = true;
    }
    setVisibility(View.GONE);
  }
}
