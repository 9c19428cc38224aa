package com.jalvedex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvedex.AppContext;
import com.jalvedex.Core;
import com.jalvedex.social.internal.ConnectionManager;
import com.jalvedex.social.internal.SocialSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrefetchCacheTest {
	private SdkRunner sdk;

	@After
	public void stop() throws Exception {
		SocialSession.getInstance().setToken(null);
		if (sdk != null) sdk.stop();
	}

	@Test
	public void lookupFetchesAndStoresValue() throws Exception {
		SocialSession.getInstance().setToken("token-1");
		sdk = new SdkRunner().launch();
		final PrefetchCache cache = AppContext.getPrefetchCache();
		final int[] removed = new int[1];
		cache.addListener(new RemovalFilter() {
			public boolean shouldRemove(int type, int key, int value) {
				removed[0] = value;
				return true;
			}
		}, 1, 2);

		assertEquals(-1, cache.lookup(1, 2));
		assertEquals(Arrays.asList(321, 1, 2), sdk.await(321));
		sdk.server.send(24, 1, 2, 77);
		assertTrue(SdkRunner.until(() -> cache.lookup(1, 2) == 77));
		assertEquals(77, removed[0]);
	}

	@Test
	public void atMostTenPendingAndLostOnesRequeued() {
		SocialSession.getInstance().setToken("token-1");
		Core.connectionManager = new ConnectionManager();
		PrefetchCache cache = new PrefetchCache();
		for (int key = 0; key < 12; key++) {
			cache.lookup(1, key);
		}
		new RefreshTask(cache).run();
		assertEquals(10, cache.pending.size());
		assertEquals(2, cache.queue.size());

		Core.connectionManager.notifyConnectionLost();
		assertEquals(0, cache.pending.size());
		assertEquals(12, cache.queue.size());
	}
}
