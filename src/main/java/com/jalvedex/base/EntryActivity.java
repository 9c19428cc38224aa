/*
 * Builds an ActivityGroup whose layout holds a tab bar pinned to the bottom and, above it, the
 * window of the activity the selected tab runs. onCreate sets up four tabs of social-server pages
 * and the bar, wires the selection and badge listeners, and may open a child page at once. onStart
 * shows the starting tab only the first time. showTab swaps the child window, and updateBadges
 * copies the badge values into the bar.
 */
package com.jalvedex.base;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.jalvedex.ActivityHelper;
import com.jalvedex.Core;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.view.TabBarContentView;
import com.jalvedex.web.ExternalWebActivity;

import java.util.ArrayList;

/**
 * The SDK's entry screen: tabs of web pages over a tab bar. The "active_tab" extra picks the tab
 * shown first; a "child_url" extra opens that page over the screen.
 */
public class EntryActivity extends ActivityGroup {
	protected ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	protected TabBarContentView tabBarView;
	protected ActivityContentLayout contentLayout;
	/**
	 * Decor view of the tab window now shown; null until the first showTab.
	 */
	View currentView;
	/**
	 * Badge values keyed by tab label.
	 */
	final TabBadgeValues badges = new TabBadgeValues();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tabs.add(new TabInfo("Home", ExternalWebActivity.class, AppConfig.socialUrl + "static_home"));
		tabs.add(new TabInfo("Friends", ExternalWebActivity.class, AppConfig.socialUrl + "static_friends"));
		tabs.add(new TabInfo("Chat", ExternalWebActivity.class, AppConfig.socialUrl + "static_chat"));
		tabs.add(new TabInfo(AppConfig.appsTabName, ExternalWebActivity.class, AppConfig.socialUrl + AppConfig.moreAppsKey));

		contentLayout = new ActivityContentLayout(this, this);
		tabBarView = new TabBarContentView(this);
		// The bar needs an id so that the tab windows can be laid out above it.
		tabBarView.setId(View.generateViewId());
		for (TabInfo tab : tabs) {
			tabBarView.addTab(tab.label);
		}
		tabBarView.setOnTabSelectedListener(new TabSelectionListener(this));
		RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout.addView(tabBarView, barParams);
		setContentView(contentLayout);

		badges.addListener(new EntryActivityListener(this));
		// The child page is started over this screen right away, while the tab itself appears
		// later, in onStart.
		String childUrl = getIntent().getStringExtra("child_url");
		if (childUrl != null) {
			ActivityHelper.openUrl(this, childUrl, null, true, null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Keeps the tab from being rebuilt each time the screen returns to the foreground.
		if (currentView == null) {
			showTab(getActiveTab());
		}
	}

	@Override
	protected void onDestroy() {
		// Takes the badge values off command 322 so the registry no longer holds them once the
		// screen is gone; this needs Core.start to have run.
		Core.connectionManager.unregisterHandler(badges, 322);
		super.onDestroy();
	}

	public int getActiveTab() {
		// Defaults to the first tab, Home, when the intent has no active_tab extra.
		return getIntent().getIntExtra("active_tab", 0);
	}

	/** Shows each tab's badge: the value the server sent under the tab's label. */
	public void updateBadges() {
		for (int i = 0; i < tabs.size(); i++) {
			// Each tab is matched by its label, and a label with no value gets null.
			tabBarView.getTabBar().setBadge(i, badges.getBadgeValue(tabs.get(i).label, null));
		}
	}

	/** Starts the tab's activity on its page and shows its window in the space above the tab bar. */
	public void showTab(int index) {
		tabBarView.getTabBar().setFocusedTab(index);
		Intent intent = new Intent(this, tabs.get(index).activityClass).putExtra("init_url", tabs.get(index).url);
		// The local activity manager keeps the tab's activity under the id "papaya" plus its
		// index; for example, papaya2 is Chat.
		Window window = getLocalActivityManager().startActivity("papaya" + index, intent);
		// The previous tab's window leaves the layout before the new one is added, so only one is
		// shown.
		Dispatcher.removeFromParent(currentView);
		currentView = window.getDecorView();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Fills the space from the top of the layout down to the tab bar.
		params.addRule(RelativeLayout.ABOVE, tabBarView.getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		contentLayout.addView(currentView, params);
	}
}
