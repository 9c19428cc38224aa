/*
 * Robolectric tests of the tabbed entry screens, each run with the SDK launched against a local
 * SocialServer. Tabs live as child activities in a LocalActivityManager under ids such as papaya1,
 * with their views hosted in contentLayout above tabBarView; the tests check tab switching, Back,
 * badge updates, layout and how a notification click reaches a page.
 */
package com.jalvedex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvedex.service.ClickService;
import com.jalvedex.web.ExternalWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
	private SdkRunner sdk;

	@Before
	public void setUp() throws Exception {
		sdk = new SdkRunner().launch();
	}

	@After
	public void tearDown() throws Exception {
		sdk.stop();
	}

	/**
	 * A tab page's URL, read from the init_url extra of the child activity that is now current.
	 */
	private static String pageOf(CheckinWebActivity entry) {
		return entry.getLocalActivityManager().getCurrentActivity().getIntent().getStringExtra("init_url");
	}

	/**
	 * A tab's badge is the first child of that tab's view on the bar.
	 */
	private static TextView badge(EntryActivity entry, int tab) {
		return (TextView) ((ViewGroup) entry.tabBarView.getChildAt(tab)).getChildAt(0);
	}

	@Test
	public void tabsStartTheirPagesAboveTheBar() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CheckinWebActivity.class)
				.putExtra("active_tab", 1).putExtra("active_tab_url", "http://127.0.0.1/wins");
		CheckinWebActivity entry = Robolectric.buildActivity(CheckinWebActivity.class, start).setup().get();
		// active_tab 1 selects child papaya1, loaded with the active_tab_url given.
		assertEquals("papaya1", entry.getLocalActivityManager().getCurrentId());
		assertEquals("http://127.0.0.1/wins", pageOf(entry));
		assertSame(entry.contentLayout, entry.currentView.getParent());

		entry.tabBarView.getChildAt(2).performClick();
		assertEquals("papaya2", entry.getLocalActivityManager().getCurrentId());
		// Tab 2 gets its default page, the social URL plus static_chat.
		assertEquals(AppConfig.socialUrl + "static_chat", pageOf(entry));
		View shown = entry.currentView;
		entry.tabBarView.getChildAt(2).performClick();
		// Clicking the current tab again keeps the same view instead of rebuilding it.
		assertSame(shown, entry.currentView);

		// Back reaches the tab's page first; a page that finishes hands that to its group
		Activity page = entry.getLocalActivityManager().getCurrentActivity();
		assertTrue(entry.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		entry.finishFromChild(page);
		assertTrue(entry.isFinishing());
	}

	@Test
	public void tabPageFillsTheSpaceAboveTheBarAndBadgesShowOnTheBar() throws Exception {
		final EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
		// Command 322 carries a tab label and a count; the count lands on that tab's badge, here
		// tab 1.
		sdk.server.send(322, "Friends", "3");
		assertTrue(SdkRunner.until(() -> "3".equals(badge(entry, 1).getText().toString())));
		// The page's top is 0 and its bottom meets the bar's top, so the page fills everything
		// above the bar.
		assertEquals(0, entry.currentView.getTop());
		assertEquals(entry.tabBarView.getTop(), entry.currentView.getBottom());
		assertTrue(entry.currentView.getHeight() > entry.tabBarView.getHeight());
		assertEquals(View.VISIBLE, badge(entry, 1).getVisibility());
		// A tab without a count keeps its badge hidden.
		assertEquals(View.GONE, badge(entry, 0).getVisibility());
	}

	@Test
	public void notificationClickOpensChildPage() {
		Intent click = new Intent(RuntimeEnvironment.getApplication(), ClickService.class).putExtra("child_url", "http://127.0.0.1/child");
		// Starting ClickService with child_url makes it launch EntryActivity and stop itself.
		ServiceController<ClickService> service = Robolectric.buildService(ClickService.class, click).create().startCommand(0, 1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EntryActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, started).setup().get();
		// The entry passes the child URL on to the page activity it starts.
		assertEquals("http://127.0.0.1/child", shadowOf(entry).getNextStartedActivity().getStringExtra("init_url"));

		// A second start, with a new startId, sends the same URL to ExternalWebActivity instead.
		Robolectric.buildService(ClickService.class, click).create().startCommand(0, 2);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(ExternalWebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1/child", opened.getStringExtra("init_url"));
	}
}
