/*
 * Holds the image, title, subtitle and accessory views of one list row, each found once by name
 * through Dispatcher, so adapters can keep it as the row tag and skip the lookups on reuse.
 */
package com.jalvedex.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalvedex.utils.Dispatcher;

public class CardViewHolder {

  public CardImageView image;
  public TextView title;
  public TextView subtitle;
  public ImageButton accessory;

  /**
   * Each cast throws ClassCastException if a view of that name has another type.
   */
  public CardViewHolder(View view) {
    image = (CardImageView) Dispatcher.findViewByName(view, "image");
    title = (TextView) Dispatcher.findViewByName(view, "title");
    subtitle = (TextView) Dispatcher.findViewByName(view, "subtitle");
    accessory = (ImageButton) Dispatcher.findViewByName(view, "accessory");
  }
}
