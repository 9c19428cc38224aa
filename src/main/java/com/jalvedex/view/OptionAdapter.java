/*
 * Renders WebSelectorDialog's options as three-part rows: an optional icon, the option text and a
 * check mark. It reads the owner's options array and icons list by the same position, so the two
 * must stay aligned. Rows are recycled through an ItemViewHolder kept in the view tag.
 */
package com.jalvedex.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedex.base.ResourceIds;
import com.jalvedex.utils.JsonUtils;
import com.jalvedex.utils.ReflectUtils;

import org.json.JSONObject;

class OptionAdapter extends BaseAdapter
{
  LayoutInflater inflater;
  final WebSelectorDialog owner;

  OptionAdapter(WebSelectorDialog owner, LayoutInflater inflater)
  {
    this.owner = owner;
    this.inflater = inflater;
  }

  @Override
  public int getCount()
  {
    if (this.owner.options == null) {
      return 0;
    }
    return this.owner.options.length();
  }

  @Override
  public Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ItemViewHolder holder;
    // A new row is inflated once and its children are cached in the tag; a reused row reads the
    // holder back instead of searching its views.
    if (convertView == null)
    {
      View v = this.inflater.inflate(ResourceIds.getLayoutId("list_item_3_part_inverse"), null);
      holder = new ItemViewHolder();
      holder.header = ((ImageView)v.findViewById(ResourceIds.getViewId("list_item_3_header")));
      holder.content = ((TextView)v.findViewById(ResourceIds.getViewId("list_item_3_content")));
      holder.accessory = ((ImageView)v.findViewById(ResourceIds.getViewId("list_item_3_accessory")));
      v.setTag(holder);
      convertView = v;
    } else {
      holder = (ItemViewHolder)convertView.getTag();
    }

    JSONObject json = JsonUtils.getObjectAt(this.owner.options, position);
    holder.content.setText(JsonUtils.getString(json, "text"));
    Drawable drawable = (Drawable)this.owner.icons.get(position);
    // Both branches set visibility because a recycled row may still show the previous option's
    // icon; INVISIBLE keeps the space so the texts line up.
    if (drawable != null) {
      holder.header.setImageDrawable(drawable);
      holder.header.setVisibility(View.VISIBLE);
      holder.header.setBackgroundColor(Color.TRANSPARENT);
    } else {
      holder.header.setVisibility(View.INVISIBLE);
    }
    // "selected" is read as a string and converted, with -1 as the default; only a value of
    // exactly 1 shows the check mark, and a missing key shows none.
    int selected = ReflectUtils.toInt(JsonUtils.getString(json, "selected"), -1);
    if (selected == 1) {
      holder.accessory.setVisibility(View.VISIBLE);
      Drawable mark = this.inflater.getContext().getResources().getDrawable(ResourceIds.getDrawableId("ic_check_mark_light"));
      holder.accessory.setImageDrawable(mark);
      holder.accessory.setBackgroundColor(Color.TRANSPARENT);
    } else {
      holder.accessory.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }
}
