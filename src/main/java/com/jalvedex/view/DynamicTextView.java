/*
 * A TextView that steps through an array of texts. setTexts stores the array, resets the index and
 * pending flag, then starts its TextAnimationTask at once with the interval as period. The task is
 * handed this view when it is made.
 */
package com.jalvedex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that shows its texts one after another. */
public class DynamicTextView extends TextView {
  /**
   * Package-visible so the animation task, which holds this view, can reach them.
   */
  String[] texts;
  int index;
  /** True until the first of the texts shows. */
  boolean pending;
  private final TextAnimationTask animation = new TextAnimationTask(this);

  public DynamicTextView(Context context) {
    super(context);
  }

  public DynamicTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Shows each text for the interval, the first at once. */
  public void setTexts(String[] texts, long interval) {
    this.texts = texts;
    // The index starts at -1 and pending starts true for each new set of texts.
    this.index = -1;
    this.pending = true;
    animation.schedule(0, interval);
  }

  public void setText2(CharSequence text) {
    // Sets the text directly, without touching the animation task.
    setText(text);
  }
}
