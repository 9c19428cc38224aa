/*
 * Receives a Task's done event; the boolean return decides whether it stays registered.
 */
package com.jalvedex.utils;

public interface TaskListener {
	/** @return true to stop listening to the task */
	boolean onTaskDone(Task task);
}
