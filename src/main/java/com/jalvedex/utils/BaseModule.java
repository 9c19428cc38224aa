package com.jalvedex.utils;

/** A model whose changes are told to its TaskListeners. */
public class BaseModule extends Task {

	public void notifyChanged() {
		fireDone();
	}

	public void refresh() {
		fireDone();
	}
}
