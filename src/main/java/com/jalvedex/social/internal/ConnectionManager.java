package com.jalvedex.social.internal;

import com.jalvedex.Core;
import com.jalvedex.base.CommandHandler;
import com.jalvedex.base.ConnectionListener;
import com.jalvedex.base.PapayaThread;
import com.jalvedex.utils.ListenerList;
import com.jalvedex.utils.ListenerMap;

import java.util.Vector;

/** The SDK's command registry: handlers by command id, and the connection's listeners. */
public class ConnectionManager {
	private final ListenerMap handlers = new ListenerMap();
	private final ListenerList listeners = new ListenerList(4);
	private boolean quietMode;
	private PapayaThread thread;

	public void setThread(PapayaThread thread) {
		this.thread = thread;
	}

	public synchronized void registerHandler(CommandHandler handler, Integer[] ids) {
		for (Integer id : ids) {
			handlers.add(id, handler);
		}
	}

	public synchronized void unregisterHandler(CommandHandler handler, Integer id) {
		handlers.remove(id, handler);
	}

	/** Hands the command to each handler registered for its id; false when there is none. */
	public boolean dispatch(int id, Vector command) {
		Object[] targets;
		synchronized (this) {
			ListenerList list = handlers.getList(id);
			if (list == null || list.isEmpty()) {
				return false;
			}
			targets = list.toArray();
		}
		for (Object handler : targets) {
			((CommandHandler) handler).onCommand(command);
		}
		return true;
	}

	public synchronized void addListener(ConnectionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	public void notifyConnectionEstablished() {
		for (Object listener : snapshot()) {
			((ConnectionListener) listener).onConnectionEstablished();
		}
	}

	public void notifyConnectionLost() {
		for (Object listener : snapshot()) {
			((ConnectionListener) listener).onConnectionLost();
		}
	}

	private synchronized Object[] snapshot() {
		return listeners.toArray();
	}

	public boolean isQuietMode() {
		return quietMode;
	}

	public void setQuietMode(boolean quietMode) {
		this.quietMode = quietMode;
	}

	public boolean isConnected() {
		return thread != null && thread.connection != null && thread.isConnected();
	}

	/** True once the chat login (command 600) has given this connection a session key. */
	public boolean isSessionActive() {
		return Core.getSession() != null && Core.getSession().isLoggedIn();
	}
}
