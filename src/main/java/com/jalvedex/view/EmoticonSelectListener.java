package com.jalvedex.view;

public interface EmoticonSelectListener {
  /**
   * Receives the panel, the emoticon's index and its text.
   */
  void onEmoticonSelected(EmoticonPanelView panelView, int idx, String emoticonText);
}
