/*
 * Handles a tap on a WebMenuView row: runs the item's own script or reports the tap to the page,
 * then marks the row selected.
 */
package com.jalvedex.view;

import android.view.View;
import android.widget.AdapterView;

import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.ReflectUtils;

import org.json.JSONObject;

class MenuItemClickListener
  implements AdapterView.OnItemClickListener
{
  final WebMenuView menu;

  MenuItemClickListener(WebMenuView menu)
  {
    this.menu = menu;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (this.menu.webView != null) {
      JSONObject json = JsonUtils.getObjectAt(this.menu.items, position);
      String action = JsonUtils.getString(json, "action");
      // An item's "action" runs as a whole script; without one, menutapped gets the menu id and
      // the position, both quoted as strings.
      if (action != null) {
        this.menu.webView.callJs(action);
      } else {
        String js = ReflectUtils.format("menutapped('%s', '%d')", new Object[] { this.menu.menuId, Integer.valueOf(position) });
        this.menu.webView.callJs(js);
      }
    }
    this.menu.setSelection(position);
  }
}
