/*
 * Renders IconGridDialog's icons as grid cells, reading the dialog's icons and pendingIcons lists
 * at the same position. A cell with no icon and a download still pending shows a progress spinner.
 * Every other cell shows a cropped ImageButton, which stays empty if its icon never loaded.
 * Buttons send taps to the dialog, which reads the position from the view tag.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

class IconGridAdapter extends BaseAdapter
{
  final IconGridDialog owner;
  private Context context;

  public IconGridAdapter(IconGridDialog owner, Context context)
  {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public int getCount() {
    // Row count follows icons; pendingIcons always has the same length, so any index is valid in
    // both.
    return this.owner.icons.size();
  }

  @Override
  public Object getItem(int position) {
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    Drawable drawable = (Drawable)this.owner.icons.get(position);
    if ((drawable == null) && (this.owner.pendingIcons.get(position) != null)) {
      // A recycled view is reused only when its type matches the cell's state, because a spinner
      // cannot show an icon and a button cannot show progress.
      if ((convertView != null) && ((convertView instanceof ProgressBar))) {
        view = convertView;
      } else {
        ProgressBar progress = new ProgressBar(this.context);
        view = progress;
        progress.setLayoutParams(new AbsListView.LayoutParams(this.owner.iconWidth, this.owner.iconHeight));
      }
    } else {
      if ((convertView != null) && ((convertView instanceof ImageButton))) {
        view = convertView;
      } else {
        ImageButton btn = new ImageButton(this.context);
        view = btn;
        btn.setLayoutParams(new AbsListView.LayoutParams(this.owner.iconWidth, this.owner.iconHeight));
        btn.setAdjustViewBounds(false);
        btn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        btn.setOnClickListener(this.owner);
      }
      // a recycled button must report the position it now shows
      view.setTag(Integer.valueOf(position));
      ((ImageButton)view).setImageDrawable(drawable);
    }
    return view;
  }
}
