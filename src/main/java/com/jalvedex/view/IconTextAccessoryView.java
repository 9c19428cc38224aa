/*
 * Builds a horizontal row on the toast_bg background: a caller-supplied icon, bold white text, and
 * a chat_icon_fild accessory image, all centered vertically with 5 dp spacing. The getters return
 * these child views so callers can set the text or swap the images after construction.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvedex.base.ResourceIds;
import com.jalvedex.utils.Dispatcher;

public class IconTextAccessoryView extends LinearLayout {
  private ImageView icon;
  private TextView text;
  private ImageView accessory;

  /**
   * The given icon is added here as a child, so it must not already have a parent view.
   */
  public IconTextAccessoryView(Context context, ImageView icon) {
    super(context);
    this.icon = icon;
    setBackgroundResource(ResourceIds.getDrawableId("toast_bg"));
    setOrientation(LinearLayout.HORIZONTAL);

    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // The icon is 24 dp square, sized with the given context, while its 5 dp margins use dpToPx.
    LayoutParams iconLp = new LayoutParams(Dispatcher.contextDpToPx(context, 24), Dispatcher.contextDpToPx(context, 24));
    iconLp.gravity = Gravity.CENTER_VERTICAL;
    iconLp.topMargin = iconLp.bottomMargin = iconLp.leftMargin = iconLp.rightMargin = Dispatcher.dpToPx(5);
    addView(this.icon, iconLp);

    text = new TextView(context);
    text.setTextColor(Color.WHITE);
    text.setTypeface(Typeface.DEFAULT_BOLD);
    LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    textLp.gravity = Gravity.CENTER_VERTICAL;
    // The text has no left margin because the icon's 5 dp right margin already separates them.
    textLp.topMargin = textLp.bottomMargin = textLp.rightMargin = Dispatcher.dpToPx(5);
    addView(text, textLp);

    accessory = new ImageView(context);
    accessory.setImageResource(ResourceIds.getDrawableId("chat_icon_fild"));
    // The accessory is 11 dp wide and 20 dp tall, with 5 dp margins on every side.
    LayoutParams accessoryLp = new LayoutParams(Dispatcher.contextDpToPx(context, 11), Dispatcher.contextDpToPx(context, 20));
    accessoryLp.gravity = Gravity.CENTER_VERTICAL;
    accessoryLp.topMargin = accessoryLp.bottomMargin = accessoryLp.leftMargin = accessoryLp.rightMargin  = Dispatcher.dpToPx(5);
    addView(accessory, accessoryLp);
  }

  public ImageView getIcon() {
    return icon;
  }

  public TextView getText() {
    return text;
  }

  public ImageView getAccessory() {
    return accessory;
  }
}
