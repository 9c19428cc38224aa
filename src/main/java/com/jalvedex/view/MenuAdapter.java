/*
 * Supplies WebMenuView's JSON items as plain text rows, one per item, showing each item's "text"
 * field.
 */
package com.jalvedex.view;

import android.view.Gravity;
import android.graphics.Color;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvedex.utils.JsonUtils;

class MenuAdapter extends BaseAdapter
{
  final WebMenuView owner;
  private Context context;

  MenuAdapter(WebMenuView owner, Context context)
  {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public int getCount()
  {
    // A null items array yields an empty menu.
    return this.owner.items != null ? this.owner.items.length() : 0;
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the item's JSON object, unlike the icon and option adapters, which return the
    // position.
    return JsonUtils.getObjectAt(this.owner.items, position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    TextView view;
    // Only new rows get their size and gravity: full width, with the menu's itemHeight as height.
    if (convertView == null)
    {
      view = new TextView(parent.getContext());
      view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.owner.itemHeight));
      view.setGravity(Gravity.CENTER_VERTICAL);
    } else {
      view = (TextView)convertView;
    }
    // Text, color and size are set on every call because a recycled row still carries another
    // item's values.
    view.setText(JsonUtils.getString(JsonUtils.getObjectAt(this.owner.items, position), "text"));
    view.setTextColor(Color.BLACK);
    view.setTextSize(this.owner.textSize);
    return view;
  }
}
