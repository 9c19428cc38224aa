/*
 * Forwards tab bar selections to EntryActivity.showTab. In CheckinWebActivity, that switches or
 * reloads the embedded tab activity.
 */
package com.jalvedex.base;

import com.jalvedex.view.OnTabSelectedListener;
import com.jalvedex.view.TabBarContentView;

class TabSelectionListener implements OnTabSelectedListener {
	final EntryActivity activity;
	
	TabSelectionListener(EntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTabSelected(TabBarContentView bar, int index) {
		activity.showTab(index);
	}
}
