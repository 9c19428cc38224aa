/*
 * Renders the dialog's JSON options as rows with an icon, a text and a check mark. Each row's text
 * is the option's "text" field and its icon is the dialog.icons entry at the same index. Rows are
 * inflated once and reused through an ItemViewHolder2 in the tag.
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

class WebSelectorAdapter extends BaseAdapter {
  final WebSelectorDialog dialog;

  LayoutInflater inflater;

  WebSelectorAdapter(WebSelectorDialog dialog, LayoutInflater inflater) {
    this.dialog = dialog;
    this.inflater = inflater;
  }

  public int getCount() {
    // A null options array gives an empty list.
    return dialog.options == null ? 0 : dialog.options.length();
  }

  public Object getItem(int i) {
    // Returns the position itself rather than the option object.
    return i;
  }

  public long getItemId(int i) {
    return i;
  }

  public View getView(int position, View convertView, ViewGroup par) {
    ItemViewHolder2 holder;
    if (convertView == null) {
      convertView = inflater.inflate(ResourceIds.getLayoutId("list_item_3_part_inverse"), null);
      holder = new ItemViewHolder2();
      holder.icon = (ImageView) convertView.findViewById(ResourceIds.getViewId("list_item_3_header"));
      holder.text = (TextView) convertView.findViewById(ResourceIds.getViewId("list_item_3_content"));
      holder.accessory = (ImageView) convertView.findViewById(ResourceIds.getViewId("list_item_3_accessory"));
      convertView.setTag(holder);
    } else
      holder = (ItemViewHolder2) convertView.getTag();

    final JSONObject item = JsonUtils.getObjectAt(dialog.options, position);
    holder.text.setText(JsonUtils.getString(item, "text"));

    // Relies on icons having an entry for each option index; a null entry means no icon yet.
    Drawable icon = (Drawable) dialog.icons.get(position);
    if (icon != null) {
      holder.icon.setImageDrawable(icon);
      holder.icon.setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps the icon's space, so texts stay aligned whether or not an
      // icon has loaded.
      holder.icon.setBackgroundColor(Color.TRANSPARENT);
    } else
      holder.icon.setVisibility(View.INVISIBLE);

    // "selected" is read as a string and converted; only a value converting to 1 shows the check
    // mark, and every other value hides it.
    if (ReflectUtils.toInt(JsonUtils.getString(item, "selected"), -1) == 1) {
      holder.accessory.setVisibility(View.VISIBLE);
      holder.accessory.setImageDrawable(inflater.getContext().getResources().getDrawable(ResourceIds.getDrawableId("ic_check_mark_light")));
      holder.accessory.setBackgroundColor(Color.TRANSPARENT);
    } else
      holder.accessory.setVisibility(View.INVISIBLE);
    return convertView;
  }
}
