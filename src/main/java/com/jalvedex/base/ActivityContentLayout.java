/*
 * Root content view for EntryActivity. It sends window focus changes only to the activity's
 * currentView.
 */
package com.jalvedex.base;

import android.content.Context;
import android.widget.RelativeLayout;

class ActivityContentLayout extends RelativeLayout {
	final EntryActivity activity;
	
	ActivityContentLayout(EntryActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		// Before any tab view is attached, currentView is null and the focus event is dropped.
		if (activity.currentView != null) {
			activity.currentView.dispatchWindowFocusChanged(hasFocus);
		}
	}
}
