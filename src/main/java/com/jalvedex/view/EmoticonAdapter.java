/*
 * Supplies a grid of emoticon cells, each an ImageView showing the drawable named "e" followed by
 * its position.
 */
package com.jalvedex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvedex.Core;
import com.jalvedex.utils.Dispatcher;

public class EmoticonAdapter extends BaseAdapter {
  Context context;

  public EmoticonAdapter(Context context) {
    this.context = context;
  }

  public int getCount() {
    // The count is fixed at 42, so positions 0 to 41 map to drawables e0 through e41.
    return 42;
  }

  public Object getItem(int position) {
    // No item object is exposed, so callers work from the position.
    return null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    ImageView retval;
    // Only new cells get the 32 dp square size and 2 dp padding; recycled cells keep theirs and
    // only their image changes.
    if (convertView == null) {
      retval = new ImageView(context);
      retval.setLayoutParams(new AbsListView.LayoutParams(Dispatcher.dpToPx(32), Dispatcher.dpToPx(32)));
      retval.setAdjustViewBounds(false);
      retval.setPadding(Dispatcher.dpToPx(2), Dispatcher.dpToPx(2), Dispatcher.dpToPx(2), Dispatcher.dpToPx(2));
    } else {
      retval = (ImageView) convertView;
    }
    retval.setImageDrawable(Core.getDrawable("e" + position));
    return retval;
  }
}
