package com.jalvedex.view;

import com.jalvedex.utils.RepeatTask;

/**
 * Shows the next text of the view on each run.
 */
class TextAnimationTask extends RepeatTask {
  final DynamicTextView textView;

  TextAnimationTask(DynamicTextView textView) {
    this.textView = textView;
  }

  @Override
  protected void execute() {
    if (textView.texts != null) {
      // The index advances even past the end; after that, runs change nothing and pending keeps
      // its value.
      textView.index++;
      if (textView.index < textView.texts.length) {
        textView.setText2(textView.texts[textView.index]);
        textView.pending = false;
      }
    }
  }
}
