/*
 * Robolectric tests of PrefetchCache while signed in over a local SocialServer. A lookup of an
 * unknown type and key returns -1 and asks the server with command 321, and the answer arrives as
 * command 24. At most ten keys are asked at once, and keys still pending when the link drops go
 * back to the queue.
 */
package com.jalvedex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvedex.AppContext;
import com.jalvedex.SocialServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class PrefetchCacheTest {
	private SdkRunner sdk;
	private SocialServer back;

	@After
	public void stop() throws Exception {
		PapayaThread.baseRetryInterval = 5000;
		// back is a second server, started only by the outage test.
		if (sdk != null) sdk.stop();
		if (back != null) back.stop();
	}

	@Test
	public void lookupFetchesAndStoresValue() throws Exception {
		sdk = new SdkRunner().launch();
		sdk.signIn("erin", "erinpw12");
		final PrefetchCache cache = AppContext.getPrefetchCache();
		final int[] removed = new int[1];
		cache.addListener(new RemovalFilter() {
			public boolean shouldRemove(int type, int key, int value) {
				removed[0] = value;
				return true;
			}
		}, 1, 2);

		// An unknown key returns -1 at once, and 321 with the type and key goes to the server.
		assertEquals(-1, cache.lookup(1, 2));
		assertEquals(Arrays.asList(321, 1, 2), sdk.await(321));
		sdk.server.send(24, 1, 2, 77);
		assertTrue(SdkRunner.until(() -> cache.lookup(1, 2) == 77));
		assertEquals(77, removed[0]);
	}

	/**
	 * Counts the 321 commands the server received, holding its lock because the server's thread
	 * appends to that list.
	 */
	private static int asked(SocialServer server) {
		int count = 0;
		synchronized (server) {
			for (Vector command : server.received) {
				if ((Integer) command.get(0) == 321) count++;
			}
		}
		return count;
	}

	@Test
	public void atMostTenPendingAndThoseLeftPendingAreAskedAgainAfterAnOutage() throws Exception {
		PapayaThread.baseRetryInterval = 200;
		sdk = new SdkRunner().launch();
		sdk.signIn("erin", "erinpw12");
		final PrefetchCache cache = AppContext.getPrefetchCache();
		for (int key = 0; key < 12; key++) {
			cache.lookup(1, key);
		}
		assertTrue(SdkRunner.until(() -> asked(sdk.server) == 10));
		assertEquals(10, cache.pending.size());
		assertEquals(2, cache.queue.size());

		// while the server is away the keys wait in the queue, and nothing is sent into the void
		sdk.server.stop();
		// the loss is heard on the reader thread just after the state changes
		assertTrue(SdkRunner.until(() -> !SdkRunner.thread().isConnected() && cache.queue.size() == 12));
		new RefreshTask(cache).run();
		assertEquals(0, cache.pending.size());
		assertEquals(12, cache.queue.size());

		// A new server lets the client reconnect, and the twelve queued keys are again asked ten
		// at a time.
		back = new SocialServer();
		assertTrue(back.awaitClient());
		assertTrue(SdkRunner.until(() -> asked(back) == 10));
		assertEquals(10, cache.pending.size());
	}
}
