package com.jalvedex.view;

/**
 * Receives a tapped ActionItem together with the ActionsImageButton that showed it.
 */
public abstract interface ActionHandler
{
  public abstract void onActionClick(ActionsImageButton button, ActionItem action);
}
