/*
 * Holds the SDK's shared state: the application context, the command registry, the chat session
 * and the thread that talks to the social server. setContext must come before start, which builds
 * these in order and does nothing while a thread already runs. stop tears them down so that start
 * can build them again. Commands go out through send to the current thread, and view handlers
 * register with the registry through notifier, wrapped so that they run on the main thread.
 * Strings and drawables are looked up by resource name through ResourceIds.
 */
package com.jalvedex;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalvedex.base.ChatManager;
import com.jalvedex.base.CommandHandler;
import com.jalvedex.base.PapayaThread;
import com.jalvedex.base.PrefetchCache;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.social.internal.ConnectionManager;
import com.jalvedex.social.internal.SocialService;
import com.jalvedex.social.internal.SocialSession;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.LocalStore;
import com.jalvedex.web.WebRequest;

import java.util.HashMap;
import java.util.Vector;

public class Core {

	/** The preferences the server sets (command 602), kept in the local store. */
	public static class Preferences {
		private final HashMap<Integer, String> values = new HashMap<Integer, String>();

		/**
		 * put only changes memory; nothing reaches the local store until save is called.
		 */
		public synchronized void put(int key, String value) {
			values.put(key, value);
		}

		public synchronized void clear() {
			values.clear();
			LocalStore.delete("papayapreferences");
		}

		public synchronized void save() {
			// Flattened as key, value, key, value; for example, {3: "on"} is saved as [3, "on"].
			Vector flat = new Vector();
			for (Integer key : values.keySet()) {
				flat.add(key);
				flat.add(values.get(key));
			}
			LocalStore.save("papayapreferences", LocalStore.serialize(flat));
		}
	}

	/**
	 * Registers a view's command handlers over the one command registry (connectionManager); each
	 * command reaches such a handler on the main thread.
	 */
	public static class Notifier {
		public void register(CommandHandler handler, int id) {
			connectionManager.registerHandler(new MainThreadHandler(handler), new Integer[] {id});
		}

		public void unregister(CommandHandler handler, int id) {
			// unregister builds a fresh wrapper, and it still matches the registered one because
			// MainThreadHandler compares the wrapped handler by identity.
			connectionManager.unregisterHandler(new MainThreadHandler(handler), id);
		}
	}

	/** Hands each command to its handler on the main thread; equal for the same handler. */
	private static class MainThreadHandler implements CommandHandler {
		final CommandHandler handler;

		MainThreadHandler(CommandHandler handler) {
			this.handler = handler;
		}

		public void onCommand(final Vector command) {
			Dispatcher.post(new Runnable() {
				public void run() {
					handler.onCommand(command);
				}
			});
		}

		@Override
		public boolean equals(Object other) {
			// Two wrappers of the same handler are equal, and hashCode follows that same handler
			// so equal wrappers hash alike.
			return other instanceof MainThreadHandler && ((MainThreadHandler) other).handler == handler;
		}

		@Override
		public int hashCode() {
			return handler.hashCode();
		}
	}

	private static Context context;

	public static ConnectionManager connectionManager;

	public static final Notifier notifier = new Notifier();

	public static final Preferences preferences = new Preferences();

	public static final WebRequest.Queue requestQueue = new WebRequest.Queue();

	private static PapayaThread thread;

	private static ChatManager session;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		Core.context = context;
	}

	/**
	 * Starts the SDK once the configuration is loaded: the command registry, the chat and the
	 * prefetch cache, and the thread that talks to the social server.
	 */
	public static synchronized void start(Activity launcher) {
		// A second call while a thread runs does nothing; after stop has cleared the thread, a
		// call builds everything anew.
		if (thread != null) {
			return;
		}
		ActivityHelper.track(launcher);
		// Reads the context field, so setContext must have been called first.
		SocialService.getInstance().countLaunch(context);
		connectionManager = new ConnectionManager();
		session = new ChatManager();
		session.start();
		AppContext.prefetchCache = new PrefetchCache();
		// The registry exists before the thread that takes it, and it is given the thread before
		// thread.start, so both are linked before the thread runs.
		thread = new PapayaThread(connectionManager);
		connectionManager.setThread(thread);
		thread.start();
	}

	/** Stops the thread and closes the connection; start() begins anew. */
	public static synchronized void stop() {
		if (thread != null) {
			thread.stopped = true;
			if (thread.connection != null) {
				thread.connection.close();
			}
			session.shutdown();
			AppContext.prefetchCache.release();
			// With thread null, start can run again and send drops commands.
			thread = null;
		}
	}

	public static void send(int id, Object... params) {
		// Read once into a local, so a stop on another thread between the check and the call can't
		// turn this into a null dereference.
		PapayaThread current = thread;
		if (current != null) {
			current.sendCommand(id, params);
		}
	}

	public static SocialSession getWeb() {
		return SocialSession.getInstance();
	}

	public static ChatManager getSession() {
		return session;
	}

	public static String getString(String name) {
		// Resolves the name to an id through ResourceIds; for example, getString("confirm") gives
		// the OK label that showMessage uses.
		return getString(ResourceIds.getStringId(name));
	}

	public static String getString(int id) {
		return context.getString(id);
	}

	public static Drawable getDrawable(String name) {
		return context.getResources().getDrawable(ResourceIds.getDrawableId(name));
	}
}
