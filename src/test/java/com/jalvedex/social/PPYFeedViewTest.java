/*
 * Tests the social feed banner. PPYFeedView fetches the signed-in user's avatar and news from the
 * test server, shows a count badge, rotates the news texts every BannerTimer.PERIOD, and opens the
 * shown item's url on a tap. refreshBanner(false) stops the rotation. It also covers the lack of
 * any request without a session key, the welcome text for empty or unparsable news, the three
 * layout modes, and when the launch notice appears.
 */
package com.jalvedex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvedex.base.SdkRunner;
import com.jalvedex.social.internal.SocialService;
import com.jalvedex.social.internal.SocialSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PPYFeedViewTest {
	private SdkRunner sdk;

	@Before
	public void setUp() throws Exception {
		sdk = new SdkRunner().launch();
		// The avatar endpoint serves a bundled PNG, so the decoded drawable is non-null.
		sdk.server.files.put("/social/avatar", Files.readAllBytes(new File("src/main/res/drawable/ppy_notify.png").toPath()));
		List<String> items = new ArrayList<String>();
		// Twelve items for user 7, more than the badge counts, so it reads "9+".
		for (int i = 0; i < 12; i++) {
			items.add("{\"text\":\"news " + i + "\",\"url\":\"http://127.0.0.1/n" + i + "\"}");
		}
		sdk.server.news.put("7", items);
		SocialAccount.getInstance().setUserId(7);
	}

	@After
	public void tearDown() throws Exception {
		sdk.stop();
	}

	/** The switcher's texts (Robolectric's ViewAnimator keeps its own displayed index). */
	private static String shown(PPYFeedView feed) {
		// Every child's text is joined, so a check against one item's text holds only while the
		// switcher's other children show nothing.
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < feed.bannerText.getChildCount(); i++) {
			texts.append(((TextView) feed.bannerText.getChildAt(i)).getText());
		}
		return texts.toString();
	}

	@Test
	public void bannerLoadsAvatarAndRotatesNews() throws Exception {
		SocialSession.getInstance().setSessionKey("key");
		final PPYFeedView feed = new PPYFeedView(sdk.activity, null);
		// Both the badge and the avatar load in the background, so the test waits for both before
		// checking the texts.
		assertTrue(SdkRunner.until(() -> feed.bannerNumber.getVisibility() == View.VISIBLE && feed.getAvatarView().getDrawable() != null));
		assertEquals("9+", feed.bannerNumber.getText().toString());
		assertEquals("news 0", shown(feed));
		// Advancing the main looper's clock by one period moves the banner from item 0 to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BannerTimer.PERIOD));
		assertEquals("news 1", shown(feed));

		feed.bannerText.performClick();
		// The tap opens the item shown at that moment, n1 after one rotation.
		assertEquals("http://127.0.0.1/n1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("init_url"));

		// refreshBanner(false) stops the rotation
		feed.refreshBanner(false);
		// Stopping clears the task reference, and a further period leaves the text on item 1.
		assertNull(feed.bannerRefreshTask);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BannerTimer.PERIOD));
		assertEquals("news 1", shown(feed));
	}

	@Test
	public void newsFollowsTheSignedInUser() throws Exception {
		new PPYFeedView(sdk.activity, null);
		// Each sign-in switches the user, and the next news request carries the new uid: 1001,
		// then 1002.
		sdk.signIn("erin", "erinpw12");
		assertTrue(SdkRunner.until(() -> sdk.server.asked.stream().anyMatch(url -> url.startsWith("/social/bannernews_v2?uid=1001"))));
		sdk.signIn("finn", "finnpw12");
		assertTrue(SdkRunner.until(() -> sdk.server.asked.stream().anyMatch(url -> url.startsWith("/social/bannernews_v2?uid=1002"))));
	}

	@Test
	public void withoutNewsOrSessionKey() throws Exception {
		// The server has no news stored under user 8.
		SocialAccount.getInstance().setUserId(8);
		final PPYFeedView feed = new PPYFeedView(sdk.activity, null);
		// The sleep and idle give any background request time to happen; an empty log shows
		// nothing is fetched without a session key.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sdk.server.asked.isEmpty());

		// Setting the key alone starts the fetch; no further call on the feed is made.
		SocialSession.getInstance().setSessionKey("key");
		assertTrue(SdkRunner.until(() -> feed.items != null));
		// An empty item list shows the welcome text and hides the badge.
		assertEquals(0, feed.items.length);
		assertEquals(PPYFeedView.welcomeText, shown(feed));
		assertEquals(View.GONE, feed.bannerNumber.getVisibility());

		// Malformed JSON leaves the items empty and the welcome text in place, with no exception
		// reaching the test.
		feed.loadBannerNews("not json");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, feed.items.length);
		assertEquals(PPYFeedView.welcomeText, shown(feed));
	}

	@Test
	public void layoutModesAndLaunchNotice() {
		PPYFeedView feed = new PPYFeedView(sdk.activity, null);
		// Mode 0 shows the avatar and hides the third friend view; mode 1 swaps that, and the
		// third view gets id 5.
		feed.applyLayout(0, "zero");
		assertEquals(View.VISIBLE, feed.getAvatarView().getVisibility());
		assertEquals(View.INVISIBLE, feed.getFriendViews()[2].getVisibility());
		feed.applyLayout(1, "one");
		assertEquals(View.INVISIBLE, feed.getAvatarView().getVisibility());
		assertEquals(View.VISIBLE, feed.getFriendViews()[2].getVisibility());
		assertEquals(5, feed.getFriendViews()[2].getId());
		// Mode 2 shows all four friend views with ids 3 to 6 and puts the given text in the
		// banner.
		feed.applyLayout(2, "two");
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, feed.getFriendViews()[i].getVisibility());
			assertEquals(i + 3, feed.getFriendViews()[i].getId());
		}
		assertEquals("two", shown(feed));

		// Launch counts 5 and 20 show the notice and 7 does not. No reset is needed after 7, which
		// showed nothing, but the reset after 5 keeps that dialog from satisfying the check for
		// 20.
		SocialService.getInstance().launchCount = 7;
		feed.checkAndShowNotice();
		assertNull(ShadowDialog.getLatestDialog());
		SocialService.getInstance().launchCount = 5;
		feed.checkAndShowNotice();
		assertNotNull(ShadowDialog.getLatestDialog());
		ShadowDialog.reset();
		SocialService.getInstance().launchCount = 20;
		feed.checkAndShowNotice();
		assertNotNull(ShadowDialog.getLatestDialog());
	}
}
