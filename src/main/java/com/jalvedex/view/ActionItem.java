package com.jalvedex.view;

/** An action an ActionsImageButton offers. */
public class ActionItem {
}
