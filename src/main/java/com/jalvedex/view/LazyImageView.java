/*
 * Shows an image named by a URL or file path, either at once from a local file or later from a
 * WebRequest it owns. Only the latest request counts: a new setImageUrl cancels the old one, and
 * both callbacks compare against the held request, so a stale answer never replaces the image.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvedex.AppContext;
import com.jalvedex.Core;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.ImageStream;
import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.WebRequest;

import java.io.ByteArrayInputStream;

/** An image view that loads its image from a URL or a file path. */
public class LazyImageView extends ImageView implements ImageRequestListener {
  private WebRequest request;

  public LazyImageView(Context context) {
    super(context);
  }

  public LazyImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setImageUrl(String url) {
    if (request != null) {
      Core.requestQueue.cancel(request);
    }
    request = new WebRequest();
    request.setListener(this);
    // With a null base only absolute URLs resolve, so a relative path can only match a local file.
    ImageStream image = AppContext.getImageLoader().load(url, null, request);
    if (image != null) {
      setImageDrawable(Dispatcher.toDrawable(image));
      request = null;
    } else if (request.getUrl() != null) {
      request.start(true);
    }
  }

  @Override
  public void onRequestFinished(WebRequest finished) {
    if (finished == request) {
      setImageDrawable(Drawable.createFromStream(new ByteArrayInputStream(finished.getData()), "image"));
      request = null;
    }
  }

  @Override
  public void onRequestFailed(WebRequest failed, int status) {
    if (failed == request) {
      request = null;
    }
  }
}
