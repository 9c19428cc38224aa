/*
 * Holds one option row's icon, text and check-mark views for recycling.
 */
package com.jalvedex.view;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
  ImageView header;
  TextView content;
  ImageView accessory;
}
