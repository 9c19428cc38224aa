/*
 * Builds tabs one by one in a dark grey horizontal row, keeping labels and badges in two lists
 * whose positions follow the tab order. Each tab's click listener captures its index when added,
 * and setFocusedTab and setBadge address tabs by that same index.
 */
package com.jalvedex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** The entry screen's tab bar: a label and a badge per tab; a tap tells the listener. */
public class TabBarContentView extends LinearLayout {
  private final ArrayList<TextView> labels = new ArrayList<TextView>();
  private final ArrayList<TextView> badges = new ArrayList<TextView>();
  private OnTabSelectedListener listener;

  public TabBarContentView(Context context) {
    super(context);
    setBackgroundColor(Color.DKGRAY);
  }

  public TabBarContentView getTabBar() {
    return this;
  }

  public void setOnTabSelectedListener(OnTabSelectedListener listener) {
    this.listener = listener;
  }

  public void addTab(CharSequence label) {
    // Zero-based: the first tab added gets 0 and the next 1, so indexes match the list positions.
    final int index = labels.size();
    LinearLayout tab = new LinearLayout(getContext());
    tab.setOrientation(VERTICAL);
    tab.setGravity(Gravity.CENTER);
    TextView badge = new TextView(getContext());
    badge.setTextColor(Color.WHITE);
    badge.setBackgroundColor(Color.RED);
    // Stays hidden until setBadge gives it a non-empty value; it sits above the label.
    badge.setVisibility(GONE);
    TextView text = new TextView(getContext());
    text.setText(label);
    tab.addView(badge);
    tab.addView(text);
    tab.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (listener != null) {
          listener.onTabSelected(TabBarContentView.this, index);
        }
      }
    });
    labels.add(text);
    badges.add(badge);
    // A width of 0 with weight 1 shares the row equally among all tabs.
    addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
  }

  /** The focused tab's label is white, the others grey. */
  public void setFocusedTab(int index) {
    // An index that matches no tab, such as -1, leaves every label grey.
    for (int i = 0; i < labels.size(); i++) {
      labels.get(i).setTextColor(i == index ? Color.WHITE : Color.LTGRAY);
    }
  }

  /** An empty value hides the badge. */
  public void setBadge(int index, String value) {
    // An index with no tab throws IndexOutOfBoundsException from the list.
    TextView badge = badges.get(index);
    badge.setText(value);
    badge.setVisibility(value == null || value.length() == 0 ? GONE : VISIBLE);
  }
}
