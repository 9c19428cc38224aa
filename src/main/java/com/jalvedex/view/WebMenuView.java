/*
 * A list built from a page's menu JSON; its fields are package-visible for MenuAdapter and
 * MenuItemClickListener, which are both handed this view.
 */
package com.jalvedex.view;

import android.content.Context;
import android.widget.ListView;

import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.web.PPYWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/** A menu a page opens: {"id", "items": [{"text", "action"}], "item_height", "text_size"}. */
public class WebMenuView extends ListView {
  PPYWebView webView;
  String menuId;
  JSONArray items;
  int itemHeight;
  int textSize;

  public WebMenuView(Context context, PPYWebView webView, JSONObject json) {
    super(context);
    this.webView = webView;
    this.menuId = JsonUtils.getString(json, "id");
    this.items = JsonUtils.getArray(json, "items");
    // The height is given in dp and stored in pixels, 44 dp by default; the text size, 16 by
    // default, is stored as given.
    this.itemHeight = Dispatcher.dpToPx(JsonUtils.getInt(json, "item_height", 44));
    this.textSize = JsonUtils.getInt(json, "text_size", 16);
    setAdapter(new MenuAdapter(this, context));
    setOnItemClickListener(new MenuItemClickListener(this));
  }
}
