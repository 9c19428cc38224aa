/*
 * Task listener that refreshes the owning EntryActivity's tab badges when a task finishes. The
 * generic callback casts the task to TabBadgeValues.
 */
package com.jalvedex.base;

import com.jalvedex.utils.Task;
import com.jalvedex.utils.TaskListener;

class EntryActivityListener implements TaskListener {
	final EntryActivity activity;
	
	EntryActivityListener(EntryActivity ownerActivity) {
		activity = ownerActivity;
	}
	
	public boolean onTaskDone(TabBadgeValues task) {
		activity.updateBadges();
		return false;
	}

	@Override
	public boolean onTaskDone(Task task) {
		return onTaskDone((TabBadgeValues) task);
	}
}
