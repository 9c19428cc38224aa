/*
 * Robolectric tests of ChatManager against a local SocialServer. Commands travel as Vectors whose
 * first element is the command id: server.send pushes one to the client, and SdkRunner.await finds
 * one the client sent. The first test walks through sign-in, friend chat, chat sessions, a room
 * and logout end to end; the other two feed commands straight into onCommand to check IM login
 * warnings and the reset after a lost connection.
 */
package com.jalvedex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvedex.Core;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.chat.ChatRoom;
import com.jalvedex.chat.ContactCard;
import com.jalvedex.chat.ImSession;
import com.jalvedex.social.internal.ConnectionManager;
import com.jalvedex.social.internal.SocialSession;
import com.jalvedex.utils.LocalStore;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
	private SdkRunner sdk;

	@After
	public void stop() throws Exception {
		// SocialSession is a process-wide singleton, so the token is cleared here to keep the next
		// test from inheriting it.
		SocialSession.getInstance().setToken(null);
		if (sdk != null) sdk.stop();
	}

	/**
	 * Builds a raw Vector in the wire shape; nesting calls gives a command its list fields.
	 */
	private static Vector command(Object... items) {
		return new Vector(Arrays.asList(items));
	}

	@Test
	public void signInLogsTheChatInThenChatWithAFriendAndInARoom() throws Exception {
		sdk = new SdkRunner().launch();
		sdk.signIn("erin", "erinpw12");
		Vector login = sdk.await(600);
		assertEquals(1001, login.get(9));
		assertEquals("token1001", login.get(10));
		assertEquals(AppConfig.packageName, login.get(6));
		// A dialog stays up from sign-in until the session key arrives and the client has sent
		// commands 300 and 82.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		final ChatManager chat = Core.getSession();
		sdk.server.send(600, "session-key");
		// until idles the main looper between checks, so work posted there from other threads gets
		// to run.
		assertTrue(SdkRunner.until(() -> chat.isLoggedIn()));
		sdk.await(300);
		sdk.await(82);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Loads one friend, id 7, through the JSON form that the friend list update takes.
		chat.updateFriends(new JSONArray("[0, [[7, \"Ann\"]], []]"));
		final ContactCard ann = chat.getFriends().findById(7);
		sdk.server.send(13, 7);
		sdk.server.send(3, 7, "hello", 0);
		assertTrue(SdkRunner.until(() -> ann.getLines().size() == 1));
		assertTrue(ann.isOnline());
		chat.sendText(ann, "hi");
		// Sending text to a friend emits 6, -1, the friend's id and the text.
		assertEquals(Arrays.asList(6, -1, 7, "hi"), sdk.await(6));

		// a chat-session message from an unknown peer is answered by 62; a known peer opens a session
		sdk.server.send(37, 11, 99, "Bob", command(-1, "psst"), 0);
		assertEquals(Arrays.asList(62, 11), sdk.await(62));
		chat.getKnownIds().add(99);
		sdk.server.send(37, 11, 99, "Bob", command(-1, "psst"), 0);
		assertTrue(SdkRunner.until(() -> chat.getChatSessions().findById(11) != null));

		// a room: joining and a kick show their system lines with their spaces
		sdk.server.send(90, command(command(5, "Lobby", 2, 50, 0, 0, "topic")));
		sdk.server.send(27, 5, command(command(1001, 0, "Erin", 0, 1, 0), command(9, 0, "Cy", 0, 1, 0)));
		sdk.server.send(56, command(5, "Cy", 1), 0, 9);
		assertTrue(SdkRunner.until(() -> chat.getChatRooms().findById(5) != null && chat.getChatRooms().findById(5).getLines().size() == 2));
		ChatRoom lobby = chat.getChatRooms().findById(5);
		assertEquals("You joined Lobby", lobby.getLines().get(0).text);
		assertEquals("Cy was removed from the room.", lobby.getLines().get(1).text);
		// The removed member is also gone from the room's member list.
		assertNull(lobby.findMember(9));

		chat.openChat(7);
		Intent open = shadowOf(sdk.activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		// Building the activity from the started intent shows the friend's conversation, with the
		// received line first.
		ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		ViewGroup lines = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Ann: hello", ((TextView) ((ViewGroup) lines.getChildAt(0)).getChildAt(0)).getText().toString());

		chat.logout();
		assertFalse(chat.isLoggedIn());
		// Logging out also empties the friend list.
		assertEquals(0, chat.getFriends().count());
	}

	@Test
	public void failedImLoginWarnsOnlyWhilePending() {
		// No server is used here: a context and a fresh ConnectionManager are enough to drive
		// ChatManager through onCommand directly.
		Core.setContext(RuntimeEnvironment.getApplication());
		Core.connectionManager = new ConnectionManager();
		ChatManager chat = new ChatManager();
		chat.addImSession(1, "me@im", "Me");
		ImSession session = chat.findImSessionByAccount(1, "me@im");
		assertEquals(2, session.getLoginState());
		assertTrue(LocalStore.contains("papayaim1"));

		chat.onCommand(command(5, 0, 1, "me@im"));
		// Idling the main looper lets any posted toast show before the toast count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, session.getLoginState());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Chat sign-in failed for me@im.", ShadowToast.getTextOfLatestToast());
		// A second failure, with the session no longer pending, shows no further toast.
		chat.onCommand(command(5, -1, 1, "me@im"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());

		chat.onCommand(command(5, 12, 1, "me@im"));
		assertEquals(3, session.getLoginState());
		assertEquals(12, session.id);
	}

	@Test
	public void lostConnectionResetsState() {
		Core.setContext(RuntimeEnvironment.getApplication());
		Core.connectionManager = new ConnectionManager();
		ChatManager chat = new ChatManager();
		chat.addImSession(1, "me@im", "Me");
		chat.onCommand(command(5, 12, 1, "me@im"));
		chat.onCommand(command(300, command(3, 1, 5, "Group", 2, 10, "d", 0)));
		assertEquals(1, chat.getChatGroups().count());
		chat.onCommand(command(312, command(8, 1, 12, "New", 1, 10, "d", 0)));
		assertEquals("New", chat.getChatGroups().findById(8).name);

		// A lost connection drops the IM session back to state 1 and clears both groups and
		// messages.
		Core.connectionManager.notifyConnectionLost();
		assertEquals(1, chat.findImSession(12).getLoginState());
		assertEquals(0, chat.getChatGroups().count());
		assertEquals(0, chat.getMessages().count());
	}
}
