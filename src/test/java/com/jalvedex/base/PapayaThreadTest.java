/*
 * Robolectric tests of PapayaThread against a local SocialServer. One test checks that incoming
 * commands reach registered handlers and built-in actions, that host switches and dropped links
 * each report loss and reconnection exactly once, and that sending works after a reconnect. The
 * other checks how failed connection attempts grow the retry interval.
 */
package com.jalvedex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvedex.Core;
import com.jalvedex.preload.Preloader;
import com.jalvedex.preload.ServicePreloader;
import com.jalvedex.utils.LocalStore;
import com.jalvedex.web.WebNumbers;
import com.melronia.ggnes.RomManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PapayaThreadTest {
	private SdkRunner sdk;

	@After
	public void stop() throws Exception {
		// baseRetryInterval is static, so it is set back to 5000 for the tests that follow.
		PapayaThread.baseRetryInterval = 5000;
		if (sdk != null) sdk.stop();
	}

	@Test
	public void connectionDispatchesCommandsAndReconnects() throws Exception {
		PapayaThread.baseRetryInterval = 200;
		sdk = new SdkRunner().launch();
		final PapayaThread thread = SdkRunner.thread();
		assertEquals(2, thread.connection.getState());

		final List<Vector> handled = new ArrayList<Vector>();
		Core.connectionManager.registerHandler(new CommandHandler() {
			public void onCommand(Vector cmd) {
				handled.add(cmd);
			}
		}, new Integer[] { 500 });
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
		// Command 1000 with 1 carries a deflated, serialized command; the client must inflate it
		// and dispatch it like a direct one.
		deflater.write(LocalStore.serialize(new Vector(Arrays.asList(500, "inner"))));
		deflater.close();

		sdk.server.send(500, "direct");
		sdk.server.send(1000, 1, zipped.toByteArray());
		// An unknown id must not stop the commands after it from being handled.
		sdk.server.send(4242, "unknown id");
		sdk.server.send(36, "fact text");
		sdk.server.send(602, 3, "pref");
		sdk.server.send(71, 0, 8);
		sdk.server.send(71, 1, "4-5", 6, 0);
		sdk.server.send(107, "http://127.0.0.1/a");
		sdk.server.send(108, "http://127.0.0.1/b");
		sdk.server.send(19, "http://127.0.0.1/page");
		// Waits for the page that the last command opens; the checks below rely on every earlier
		// command having been handled by then.
		assertTrue(SdkRunner.until(() -> shadowOf(sdk.activity).peekNextStartedActivity() != null));

		assertEquals("direct", handled.get(0).get(1));
		assertEquals("inner", handled.get(1).get(1));
		assertEquals("fact text", thread.factValue);
		assertEquals(Arrays.asList(3, "pref"), LocalStore.deserialize(LocalStore.load("papayapreferences")));
		assertEquals(1, WebNumbers.get("8"));
		assertEquals(6, WebNumbers.get("4-5"));
		assertTrue(Preloader.getInstance().getUrls().contains("http://127.0.0.1/a"));
		assertTrue(ServicePreloader.getInstance().getUrls().contains("http://127.0.0.1/b"));
		Intent page = shadowOf(sdk.activity).getNextStartedActivity();
		assertEquals("http://127.0.0.1/page", page.getStringExtra("init_url"));

		// a host switch (201) closes the connection, which reports its loss once, before the new one is up
		final List<String> events = new CopyOnWriteArrayList<String>();
		Core.connectionManager.addListener(new ConnectionListener() {
			public void onConnectionEstablished() {
				events.add("established");
			}

			public void onConnectionLost() {
				events.add("lost");
			}
		});
		final List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			expected.addAll(Arrays.asList("lost", "established"));
			sdk.server.send(201, "127.0.0.1");
			assertTrue(SdkRunner.until(() -> events.size() >= expected.size()));
		}
		// A short pause lets any late, duplicated event arrive before the lists are compared.
		Thread.sleep(200);
		assertEquals(expected, events);

		events.clear();
		sdk.server.dropClients();
		assertTrue(SdkRunner.until(() -> events.contains("lost")));
		// With a 200 ms base interval, the client reconnects quickly to the same server.
		assertTrue(sdk.server.awaitClient());
		assertTrue(SdkRunner.until(() -> thread.isConnected()));
		Core.send(77, "after reconnect");
		assertNotNull(sdk.await(77));
	}

	@Test
	public void failedAttemptsGrowTheRetryDelayOnce() throws Exception {
		PapayaThread.baseRetryInterval = 300;
		// The runner is not launched, because launch would wait for a client on a server that is
		// already stopped; RomManager is built directly to start the core.
		sdk = new SdkRunner();
		sdk.server.stop();
		Robolectric.buildActivity(RomManager.class).setup();
		Thread.sleep(1000);
		// the first failed retry added a second; waiting between attempts adds nothing
		assertEquals(1300, SdkRunner.thread().retryInterval);
	}
}
