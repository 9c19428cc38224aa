/*
 * Tests assorted SDK views against a launched SdkRunner. The room user list sends request 305 for
 * a group and fills its rows from the first reply only, marking the signed-in user and friends in
 * each row's subtitle; tapping another user opens their social page. The same file covers the
 * member list's listener, the emoticon panel's index and text, timed text and overlay views driven
 * by the main looper clock, and link listeners that open ExternalWebActivity.
 */
package com.jalvedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jalvedex.Core;
import com.jalvedex.base.AppConfig;
import com.jalvedex.base.SdkRunner;
import com.jalvedex.chat.ChatGroup;
import com.jalvedex.chat.ChatMember;
import com.jalvedex.web.ExternalWebActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class SdkViewsTest {
	private SdkRunner sdk;

	@Before
	public void setUp() throws Exception {
		sdk = new SdkRunner().launch();
	}

	@After
	public void tearDown() throws Exception {
		sdk.stop();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Vector entry(Object... items) {
		// Each reply entry is a Vector of fields, the shape sdk.server.send takes per user.
		return new Vector(Arrays.asList(items));
	}

	private static String subtitle(View row) {
		// The subtitle comes from the CardViewHolder stored as the row's tag.
		return ((CardViewHolder) row.getTag()).subtitle.getText().toString();
	}

	@Test
	public void roomUserListFillsFromReplyAndOpensUsers() throws Exception {
		sdk.signIn("erin", "erinpw12");
		// Registers user 7 as a friend so that row gets the "friend" subtitle.
		Core.getSession().updateFriends(new JSONArray("[0, [[7, \"Ann\"]], []]"));
		final ChatUserListView list = new ChatUserListView(sdk.activity);
		sdk.activity.setContentView(list);
		ChatGroup group = new ChatGroup();
		group.id = 3;
		list.requestRoomUsers(group);
		// The request reaches the server as 305, the group id 3 and 0.
		assertEquals(Arrays.asList(305, 3, 0), sdk.await(305));
		// 1001 is the signed-in user's id, 7 the friend and 9 neither, giving the subtitles "you",
		// "friend" and an empty one.
		sdk.server.send(305, 3, entry(1001, "Erin", 1, 1), entry(7, "Ann", 1, 0), entry(9, "Zed", 0, 0));
		assertTrue(SdkRunner.until(() -> list.users.size() == 3));
		assertEquals("you", subtitle(list.getAdapter().getView(0, null, list)));
		assertEquals("friend", subtitle(list.getAdapter().getView(1, null, list)));
		assertEquals("", subtitle(list.getAdapter().getView(2, null, list)));

		// Tapping one's own row starts nothing; another user's row opens the social user page for
		// uid 9.
		list.performItemClick(null, 0, 0);
		assertNull(nextStarted());
		list.performItemClick(null, 2, 2);
		assertEquals(AppConfig.socialUrl + "user?uid=9", nextStarted().getStringExtra("init_url"));

		// it listened once: an unasked reply changes nothing; a new request's reply replaces the rows
		sdk.server.send(305, 3, entry(5, "Other", 1, 0));
		// The sleep and idle let the unasked reply arrive; the row count stays at 3.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.users.size());
		// A fresh request listens again, and its one-entry reply replaces all three rows.
		list.requestRoomUsers(group);
		sdk.server.send(305, 3, entry(6, "New", 1, 0));
		assertTrue(SdkRunner.until(() -> list.users.size() == 1));

		ChatRoomUserListView room = new ChatRoomUserListView(sdk.activity);
		ChatMember member = new ChatMember();
		member.userId = 7;
		member.name = "Ann";
		member.friend = true;
		ChatMember self = new ChatMember();
		self.userId = 1001;
		// This view is given members directly; the friend flag gives "friend", and id 1001
		// matching the signed-in user gives "you".
		room.setUsers(Arrays.asList(member, self));
		assertEquals("friend", subtitle(room.getAdapter().getView(0, null, room)));
		assertEquals("you", subtitle(room.getAdapter().getView(1, null, room)));
		final ChatMember[] tapped = new ChatMember[1];
		room.setListener((view, user) -> tapped[0] = user);
		room.performItemClick(null, 0, 0);
		// The listener receives the very member object that was passed in, not a copy.
		assertSame(member, tapped[0]);
	}

	@Test
	public void emoticonPanelTellsTappedEmoticon() {
		EmoticonPanelView panel = new EmoticonPanelView(sdk.activity);
		// 42 emoticons, and the last index, 41, still has a drawable.
		assertEquals(42, panel.getAdapter().getCount());
		assertNotNull(((ImageView) panel.getAdapter().getView(41, null, panel)).getDrawable());
		final Object[] selected = new Object[2];
		panel.setListener((view, idx, text) -> {
			selected[0] = idx;
			selected[1] = text;
		});
		panel.performItemClick(null, 5, 5);
		// The tapped index 5 comes back with the text "[e5]".
		assertEquals(Arrays.asList(5, "[e5]"), Arrays.asList(selected));
	}

	@Test
	public void toastsOverlaysAndDynamicText() {
		IconTextAccessoryView toast = new IconTextAccessoryView(sdk.activity, new ImageView(sdk.activity));
		// Toast text is white and bold.
		assertEquals(Color.WHITE, toast.getText().getCurrentTextColor());
		assertSame(Typeface.DEFAULT_BOLD, toast.getText().getTypeface());

		OverlayMessage overlay = new OverlayMessage(sdk.activity, 2000);
		// The text appears only after the main looper runs, and the overlay hides once the 2000 ms
		// given to the constructor have passed.
		overlay.setText("Saved");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, overlay.getView().getVisibility());
		assertEquals("Saved", ((OverlayView) overlay.getView()).getText().getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.GONE, overlay.getView().getVisibility());
		// Empty text leaves the overlay hidden.
		overlay.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, overlay.getView().getVisibility());

		DynamicTextView dynamic = new DynamicTextView(sdk.activity);
		// The first text shows at once and the next after one 1000 ms interval.
		dynamic.setTexts(new String[] { "one", "two" }, 1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("one", dynamic.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("two", dynamic.getText().toString());

		DynamicTextDialog dialog = new DynamicTextDialog(sdk.activity);
		dialog.setMessage("shown");
		assertEquals("shown", dialog.getTextView().getText().toString());

		MaskLoadingView mask = new MaskLoadingView(sdk.activity);
		// If loading is not finished within 500 ms, the text changes to the timeout string.
		mask.startLoading("Loading", 500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(Core.getString("web_loading_timeout"), mask.loading.getText().getText().toString());
		MaskLoadingView quick = new MaskLoadingView(sdk.activity);
		quick.startLoading("Loading", 500);
		// Finishing before the timeout keeps the original text and hides the mask.
		quick.finishLoading();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Loading", quick.loading.getText().getText().toString());
		assertFalse(quick.getVisibility() == View.VISIBLE);
	}

	@Test
	public void linksOpenInSdkWebActivity() {
		LinkClickListener link = new LinkClickListener();
		// The text is split at '|' into a title and a url, both passed to ExternalWebActivity.
		link.text = "Help|http://127.0.0.1/help";
		link.onClick(null);
		Intent opened = nextStarted();
		assertEquals(ExternalWebActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1/help", opened.getStringExtra("init_url"));
		assertEquals("Help", opened.getStringExtra("title"));

		// A bare url opens the same activity with no title extra.
		new SocialLinkClickListener("http://127.0.0.1/bare").onClick(null);
		opened = nextStarted();
		assertEquals("http://127.0.0.1/bare", opened.getStringExtra("init_url"));
		assertFalse(opened.hasExtra("title"));

		new SocialShareClickListener(sdk.activity, "share_page").onClick(null);
		// The share listener appends its path to AppConfig.socialUrl.
		assertEquals(AppConfig.socialUrl + "share_page", nextStarted().getStringExtra("init_url"));
	}
}
