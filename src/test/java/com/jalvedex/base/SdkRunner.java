/*
 * Test driver for the app's SDK. The constructor starts a SocialServer and points SdkConfig at it;
 * launch then builds RomManager, whose onCreate starts the core, and waits for the client to
 * connect. until and await poll while idling the main looper, and stop clears the session
 * singleton and shuts down both ends so tests don't leak state into each other.
 */
package com.jalvedex.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvedex.Core;
import com.jalvedex.SocialServer;
import com.jalvedex.social.internal.SocialSession;
import com.jalvedex.social.internal.SdkConfig;
import com.jalvedex.social.internal.requests.LoginRequest;
import com.jalvedex.web.PPYWebView;
import com.melronia.ggnes.RomManager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

/** Starts the app as the launcher does, against the social server stand-in. */
public class SdkRunner {
	public final SocialServer server;
	public RomManager activity;

	public SdkRunner() throws Exception {
		server = new SocialServer();
		// These must be set before any activity is built, so that the core connects here.
		SdkConfig.host = "127.0.0.1";
		SdkConfig.baseUrl = server.httpUrl();
	}

	public SdkRunner launch() throws Exception {
		activity = Robolectric.buildActivity(RomManager.class).setup().get();
		server.awaitClient();
		return this;
	}

	/** Signs in as AwayLoginDialog does: a LoginRequest to the stand-in's account page. */
	public void signIn(String name, String password) throws Exception {
		server.accounts.put(name, password);
		new LoginRequest(name, password).start(true);
		assertTrue(until(() -> SocialSession.getInstance().hasSessionKey()));
	}

	public static PapayaThread thread() throws Exception {
		// Core keeps its thread in a private static field, which is read here by reflection.
		java.lang.reflect.Field field = Core.class.getDeclaredField("thread");
		field.setAccessible(true);
		return (PapayaThread) field.get(null);
	}

	/** Runs the main looper until the condition holds, for up to ten seconds, and once more after. */
	public static boolean until(Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms give the ten seconds; the looper is idled after each check, so work
		// triggered by the met condition still runs before returning.
		for (int i = 0; i < 200; i++) {
			boolean done = condition.call();
			shadowOf(Looper.getMainLooper()).idle();
			if (done) return true;
			Thread.sleep(50);
		}
		return false;
	}

	public Vector await(final int id) throws Exception {
		final Vector[] found = new Vector[1];
		until(() -> {
			synchronized (server) {
				for (Vector command : server.received) {
					// Later matches overwrite earlier ones, so the last command with that id is
					// returned, or null after the timeout.
					if ((Integer) command.get(0) == id) found[0] = command;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Clicks the button with that text in the dialog. */
	public static void click(Dialog dialog, String text) {
		assertTrue(text, clickIn(dialog.getWindow().getDecorView(), text));
	}

	private static boolean clickIn(View view, String text) {
		// Searches the view tree depth first and clicks the first button whose text matches
		// exactly.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickIn(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** A page in the SDK's web view: it records the JavaScript that is run in it. */
	public static class Page extends PPYWebView {
		public final List<String> js = new ArrayList<String>();

		public Page(Context context) {
			super(context);
		}

		@Override
		public void callJs(String script) {
			js.add(script);
		}
	}

	public void stop() throws Exception {
		SocialSession.getInstance().setToken(null);
		SocialSession.getInstance().setSessionKey(null);
		Core.stop();
		server.stop();
	}
}
