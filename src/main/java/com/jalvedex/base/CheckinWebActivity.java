/*
 * Tab host built on EntryActivity. Each tab runs as an embedded activity under its
 * LocalActivityManager, with id "papaya" plus the tab index, and its decor view is placed above
 * the tab bar. onResume re-shows the active tab, and onNewIntent stores the new intent first so
 * showTab sees fresh extras. Keys go to the embedded activity first and fall back to finishing,
 * going home or default handling only when it declines them.
 */
package com.jalvedex.base;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.jalvedex.ActivityHelper;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.FinishHelper;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;

public class CheckinWebActivity extends EntryActivity {

	private String pendingUrl = null;

	@Override
	public void showTab(int index) {
		// Out-of-range indexes are ignored. The body runs when no child is current, when a
		// different child is current, or when the requested tab is the active one, so the active
		// tab is rechecked even while shown.
		if (index >= 0 && index < tabs.size()) {
			tabBarView.getTabBar().setFocusedTab(index);
			LocalActivityManager lam = getLocalActivityManager();
			String ccid = lam.getCurrentId();
			String id = "papaya" + index;
			if (ccid == null || !ccid.equals(id) || index == getActiveTab()) {
				Intent intent = new Intent(this, ((TabInfo) tabs.get(Integer.valueOf(index))).activityClass);
				String url;
				// 优先使用Activity启动参数
				if (getActiveTab() == index) {
					url = getIntent().getStringExtra("active_tab_url");
				} else {
					url = null;
				}
				// An empty or missing launch URL falls back to the tab's configured URL.
				if (ReflectUtils.isEmpty((CharSequence)url)) {
					url = ((TabInfo) tabs.get(index)).url;
				}
				intent.putExtra("init_url", url);

				Activity act = lam.getActivity(id);
				String prevUrl = null;
				if (act != null) {
					prevUrl = act.getIntent().getStringExtra("init_url");
				}
				Logger.info("init url: %s ; prev url : %s", url, prevUrl);
				// A changed URL recreates the embedded activity through CLEAR_TOP. The same URL on
				// the already current tab stops here, while the same URL on another tab just
				// switches to it.
				if (!url.equals(prevUrl)) {
					// 改变Activity运行参数
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (id.equals(ccid)) {
					return; // 无须处理此请求
				}
				Window window = lam.startActivity(id, intent);
				// 隐藏掉当前执行Activity视图
				Dispatcher.removeFromParent(currentView);
				if (currentView != null) {
					currentView.setVisibility(View.GONE);
				}
				currentView = window.getDecorView();
				currentView.setVisibility(View.VISIBLE);
				currentView.requestFocus();
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ABOVE, tabBarView.getId());
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				contentLayout.addView(currentView, params);
			}
		}
	}

	@Override
	public void finish() {
		// FinishHelper runs before the activity finishes and ActivityHelper is told afterwards;
		// keep this order.
		FinishHelper.beforeFinish();
		super.finish();
		ActivityHelper.onActivityFinished();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true, so a key the embedded activity consumes, back and home all report handled;
		// other keys take the superclass result.
		boolean intercept = true;
		LocalActivityManager lam = getLocalActivityManager();
		Activity currentActivity = lam.getCurrentActivity();
		if (currentActivity == null || !currentActivity.onKeyDown(keyCode, event)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			} else if (keyCode == KeyEvent.KEYCODE_HOME) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			} else {
				intercept = super.onKeyDown(keyCode, event);
			}
		}
		return intercept;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent runs first so that later showTab calls read the new active_tab_url extra from
		// getIntent.
		super.setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-showing on every resume picks up a URL delivered through onNewIntent.
		showTab(getActiveTab());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Applied only when focus is gained and only below Ice Cream Sandwich.
		if (hasFocus && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// window type 2004: keyguard
			getWindow().setType(2004);
		}
		super.onWindowFocusChanged(hasFocus);
	}

}
