/*
 * Holds the icon, text and accessory views of a row, as WebSelectorAdapter fills it for reuse.
 */
package com.jalvedex.view;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder2 {
  ImageView icon;
  TextView text;
  ImageView accessory;
}
