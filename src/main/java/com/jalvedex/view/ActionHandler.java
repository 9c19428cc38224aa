/*
 * Callback told which action item was tapped on an actions image button.
 */
package com.jalvedex.view;

public interface ActionHandler
{
  void onActionClick(ActionsImageButton button, ActionItem action);
}
