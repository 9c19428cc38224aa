/*
 * Reports a change by running fireDone on the main thread, so its listeners always run there;
 * refresh just reports a change.
 */
package com.jalvedex.utils;

/** A model whose changes are told to its TaskListeners, on the main thread. */
public class BaseModule extends Task {

	public void notifyChanged() {
		Dispatcher.runOnUiThread(new Runnable() {
			public void run() {
				fireDone();
			}
		});
	}

	public void refresh() {
		notifyChanged();
	}
}
