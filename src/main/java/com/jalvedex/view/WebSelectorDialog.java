/*
 * Fills a supplied CustomDialog with a list of options described by JSON and writes the picked
 * option back into the web page. setupDialog builds two lists aligned with the options array:
 * icons holds a decoded Drawable or null, and pendingRequests holds a download in flight or null.
 * Image callbacks post SetIconDrawableTask or RemovePendingIconTask to fill or clear those slots,
 * and OptionAdapter renders from them. A click runs the page assignments and action, then
 * dismisses the dialog and cancels any downloads left.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvedex.AppContext;
import com.jalvedex.Core;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.ImageStream;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.web.ImageLoader;
import com.jalvedex.web.ImageRequestListener;
import com.jalvedex.web.PPYWebView;
import com.jalvedex.web.WebRequest;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSelectorDialog
  implements AdapterView.OnItemClickListener, ImageRequestListener
{
  private PPYWebView webView;
  private JSONObject json;
  private CustomDialog dialog;
  private ListView listView;
  ArrayList pendingRequests = new ArrayList();
  ArrayList icons = new ArrayList();
  JSONArray options;
  OptionAdapter adapter;

  /**
   * Everything is built immediately; getDialog returns the same dialog, ready to show.
   */
  public WebSelectorDialog(CustomDialog dialog, PPYWebView webView, JSONObject json) {
    this.dialog = dialog;
    this.webView = webView;
    this.json = json;
    setupDialog();
  }

  /**
   * Cancels and detaches every in-flight download, then empties both lists so any task already
   * posted finds -1 and does nothing.
   */
  private void clearPendingRequests() {
    AppContext.getImageLoader();
    for (WebRequest request : (ArrayList<WebRequest>) this.pendingRequests) {
      if (request != null) {
        Core.requestQueue.cancel(request);
        request.setListener(null);
      }
    }
    this.pendingRequests.clear();
    this.icons.clear();
  }

  private void setupDialog() {
    String title = JsonUtils.getString(this.json, "title");
    if (title == null) {
      title = this.dialog.getContext().getString(ResourceIds.getStringId("web_selector_title"));
    }
    this.dialog.setTitle(title);

    this.dialog.setIcon(ResourceIds.getDrawableId("alert_icon_check"));

    LayoutInflater inflater = (LayoutInflater)this.dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.listView = ((ListView)inflater.inflate(ResourceIds.getLayoutId("list_dialog"), null));

    this.options = JsonUtils.getArray(this.json, "options");
    URL url = this.webView.getPageUrl();
    if (this.options != null) {
      ImageLoader loader = AppContext.getImageLoader();
      for (int i = 0; i < this.options.length(); i++) {
        // The null placeholders go in before any skip, so each option keeps index i in both lists
        // even as a separator or without an icon; [separator, {icon}] gives icons [null,
        // drawable].
        this.icons.add(null);
        this.pendingRequests.add(null);
        JSONObject option = JsonUtils.getObjectAt(this.options, i);
        if ("separator".equals(JsonUtils.getString(option, "type")))
        {
          continue;
        }
        String icon = JsonUtils.getString(option, "icon");
        if (ReflectUtils.isEmpty(icon)) {
          continue;
        }
        WebRequest webRequest = new WebRequest();
        webRequest.setListener(this);
        ImageStream is = loader.load(icon, url, webRequest);
        // A returned stream is decoded now. Otherwise only a request whose URL got set is kept for
        // download, and an icon that produced neither stays null with no request.
        if (is != null) {
          Drawable drawable = Dispatcher.toDrawable(is);
          this.icons.set(i, drawable);
        } else if (webRequest.getUrl() != null) {
          this.pendingRequests.set(i, webRequest);
        }
      }

      Core.requestQueue.startAll(this.pendingRequests);
    }

    this.adapter = new OptionAdapter(this, inflater);
    this.listView.setAdapter(this.adapter);
    this.listView.setBackgroundResource(android.R.color.background_light);
    this.listView.setOnItemClickListener(this);

    this.dialog.setView(this.listView);
  }

  public CustomDialog getDialog() {
    return this.dialog;
  }

  @Override
  public void onRequestFinished(WebRequest request)
  {
    // Both callbacks defer through Dispatcher.post, because the tasks change the lists the adapter
    // reads.
    Dispatcher.post(new SetIconDrawableTask(this, request));
  }

  @Override
  public void onRequestFailed(WebRequest request, int errorCode)
  {
    Dispatcher.post(new RemovePendingIconTask(this, request));
  }

  @Override
  public void onItemClick(AdapterView view, View parent, int position, long id)
  {
    // Per-option value, text and icon combine with the dialog-level valueid, textid and action
    // names.
    JSONObject json = JsonUtils.getObjectAt(this.options, position);
    if (this.webView != null) {
      Object value = JsonUtils.getValue(json, "value");
      String text = JsonUtils.getString(json, "text");
      String icon = JsonUtils.getString(json, "icon");
      String valueid = JsonUtils.getString(this.json, "valueid");
      String textid = JsonUtils.getString(this.json, "textid");
      String action = JsonUtils.getString(this.json, "action");

      // String values are escaped and quoted, while other values are inserted as they are: with
      // valueid f.v, value 5 runs f.v=5 and value "x" runs f.v='x'.
      if ((valueid != null) && (value != null)) {
        if ((value instanceof String)) {
          String s = JsonUtils.escapeJs((CharSequence)value);
          this.webView.callJs(ReflectUtils.format("%s='%s'", new Object[] {
            valueid, 
            s }));
        } else {
          this.webView.callJs(ReflectUtils.format("%s=%s", new Object[] { 
            valueid, 
            value }));
        }
      }
      // Without text, the option's icon string is written instead.
      if (textid != null) {
        if (text != null) {
          this.webView.callJs(ReflectUtils.format("%s='%s'", new Object[] { 
            textid, 
            JsonUtils.escapeJs(text) }));
        } else {
          this.webView.callJs(ReflectUtils.format("%s='%s'", new Object[] {
            textid, 
            JsonUtils.escapeJs(icon) }));
        }
      }
      // action is called only when the option has a value, using the same quoting rule.
      if ((action != null) && (value != null)) {
        if ((value instanceof String)) {
          String s = JsonUtils.escapeJs((CharSequence)value);
          this.webView.callJs(ReflectUtils.format("%s('%s')", new Object[] { 
            action, 
            s }));
        } else {
          this.webView.callJs(ReflectUtils.format("%s(%s)", new Object[] { 
            action, 
            value }));
        }
      }
    }
    // Dismissal and cancellation run even when there is no web view.
    this.dialog.dismiss();
    clearPendingRequests();
  }
}
