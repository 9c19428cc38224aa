/*
 * Holds TaskListeners for a task and tells them when it is done. It keeps no duplicates, and a
 * listener can leave by returning true from onTaskDone.
 */
package com.jalvedex.utils;

public class Task {
	private final ListenerList taskListeners = new ListenerList(2);

	public void addListener(TaskListener listener) {
		// Equal listeners are added only once.
		if (!taskListeners.contains(listener)) {
			taskListeners.add(listener);
		}
	}

	public void removeListener(TaskListener listener) {
		taskListeners.remove(listener);
	}

	/** Tells each listener that the task is done; a listener that answers true is dropped. */
	protected void fireDone() {
		// Loops over a copy, so listeners may add or remove listeners during the call without
		// breaking the loop.
		Object[] listeners = taskListeners.toArray();
		for (Object listener : listeners) {
			if (((TaskListener) listener).onTaskDone(this)) {
				taskListeners.remove(listener);
			}
		}
	}
}
