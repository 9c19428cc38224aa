/*
 * Shows a grid of emoticons from an EmoticonAdapter in 32 dp auto-fit columns and reports each tap
 * to the listener. The tapped position doubles as the emoticon code, so position 5 is sent as
 * index 5 with the text "[e5]".
 */
package com.jalvedex.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/** The 42 emoticons; a tap tells the listener the index and the emoticon's text, "[eN]". */
public class EmoticonPanelView extends GridView implements AdapterView.OnItemClickListener {
  private EmoticonSelectListener listener;

  public EmoticonPanelView(Context context) {
    super(context);
    setNumColumns(AUTO_FIT);
    setColumnWidth(com.jalvedex.utils.Dispatcher.dpToPx(32));
    setAdapter(new EmoticonAdapter(context));
    setOnItemClickListener(this);
  }

  public void setListener(EmoticonSelectListener listener) {
    this.listener = listener;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // With no listener set, taps are dropped.
    if (listener != null) {
      listener.onEmoticonSelected(this, position, "[e" + position + "]");
    }
  }
}
