/*
 * Shows the page's icons in a grid dialog and reports the tapped one back by calling a JavaScript
 * function. The constructor parses the JSON, decodes icons that are available at once and queues
 * downloads for the rest. It keeps icons and pendingIcons index-aligned with the JSON icons array.
 * Download callbacks hand their work to the UI thread, where the grid tasks update those lists and
 * refresh IconGridAdapter. dismiss cancels whatever is still pending and empties both lists.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.jalvedex.AppContext;
import com.jalvedex.Core;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.ImageStream;
import com.jalvedex.utils.IoUtils;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.ImageLoader;
import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.PPYWebView;
import com.jalvedex.web.WebRequest;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconGridDialog extends CustomDialog
  implements View.OnClickListener, ImageRequestListener
{
  ArrayList pendingIcons = new ArrayList();
  ArrayList icons = new ArrayList();
  private GridView gridView;
  private JSONObject json;
  private PPYWebView webView;
  int iconWidth;
  int iconHeight;
  IconGridAdapter adapter;

  public IconGridDialog(Context context, PPYWebView webView, String jsonStr)
  {
    super(context);
    this.webView = webView;
    this.json = JsonUtils.parseObject(jsonStr);
    if (this.json != null) {
      // Defaults of 120 by 60 apply when the keys are absent; if the JSON does not parse, both
      // stay 0 and the grid is empty.
      this.iconWidth = JsonUtils.getInt(this.json, "width", 120);
      this.iconHeight = JsonUtils.getInt(this.json, "height", 60);
      JSONArray array = JsonUtils.getArray(this.json, "icons");
      ImageLoader loader = AppContext.getImageLoader();
      if (array != null) {
        for (int i = 0; i < array.length(); i++) {
          String icon = JsonUtils.getStringAt(array, i);
          WebRequest webRequest = new WebRequest();
          webRequest.setListener(this);
          ImageStream is = loader.load(icon, this.webView.getPageUrl(), webRequest);
          // A stream means the image is ready now, so it is decoded at once and no request is
          // tracked. Otherwise the slot holds null plus the request until a callback settles it.
          if (is != null) {
            InputStream in = is.openStream();
            Drawable drawable = Drawable.createFromStream(in, "icon");
            IoUtils.close(in);
            this.icons.add(drawable);
            this.pendingIcons.add(null);
          } else {
            this.icons.add(null);
            this.pendingIcons.add(webRequest);
            webRequest.setCacheable(false);
          }
        }
        Core.requestQueue.startAll(this.pendingIcons);
      }
    }
    this.gridView = ((GridView)LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("picdlgview"), null));
    // -1 and 2 are GridView's AUTO_FIT and STRETCH_COLUMN_WIDTH: as many iconWidth columns as fit,
    // widened to fill the row.
    this.gridView.setNumColumns(-1);
    this.gridView.setColumnWidth(this.iconWidth);
    this.gridView.setStretchMode(2);
    this.adapter = new IconGridAdapter(this, context);
    this.gridView.setAdapter(this.adapter);
    setView(this.gridView);
    setTitle(Core.getString("group_id"));
  }

  @Override
  public void onRequestFinished(WebRequest request)
  {
    Dispatcher.runOnUiThread(new SetGridIconDrawableTask(this, request));
  }

  @Override
  public void onRequestFailed(WebRequest request, int errorCode)
  {
    Dispatcher.runOnUiThread(new RemovePendingGridIconTask(this, request));
  }

  @Override
  public void dismiss() {
    AppContext.getImageLoader();
    // Each request is cancelled and detached, then both lists are cleared, so any task already
    // posted finds -1 and does nothing.
    for (WebRequest r : (ArrayList<WebRequest>) this.pendingIcons) {
      if (r != null) {
        Core.requestQueue.cancel(r);
        r.setListener(null);
      }
    }
    this.pendingIcons.clear();
    this.icons.clear();
    super.dismiss();
  }

  @Override
  public void onClick(View v)
  {
    String action = JsonUtils.getString(this.json, "action");
    if (action != null) {
      JSONArray icons = JsonUtils.getArray(this.json, "icons");
      int index = ((Integer)v.getTag()).intValue();
      String oldFile = JsonUtils.getStringAt(icons, index);
      String newFile = AppContext.getImageLoader().resolvePath(oldFile, this.webView.getPageUrl(), null);
      // Falls back to the raw icon string when the loader cannot resolve it; for example, tapping
      // the third icon calls action(2, '<path>').
      if (newFile == null) {
        newFile = oldFile;
      }
      String js = ReflectUtils.format("%s(%d, '%s')", action, Integer.valueOf(index), JsonUtils.escapeJs(newFile));
      this.webView.callJs(js);
    }
    dismiss();
  }
}
