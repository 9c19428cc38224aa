/*
 * Runs the server connection loop on its own thread. run connects, then repeats about every 50 ms
 * until stopped is set. Each pass reconnects a dropped connection with a growing delay, reads and
 * dispatches at most one incoming command, drains Core.requestQueue and refreshes the prefetch
 * cache. Incoming commands go to the ConnectionManager first. Ids it does not handle are processed
 * here, with UI and preload work posted through Dispatcher as small Runnable tasks. Connection
 * state changes are relayed back to the ConnectionManager as lost or established notifications.
 */
package com.jalvedex.base;

import android.graphics.Paint;

import com.jalvedex.ActivityHelper;
import com.jalvedex.AppContext;
import com.jalvedex.Core;
import com.jalvedex.net.Connection;
import com.jalvedex.net.ConnectionStateListener;
import com.jalvedex.social.internal.ConnectionManager;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.IoUtils;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.utils.LocalStore;

import java.io.ByteArrayInputStream;
import java.util.Vector;

/**
 * Thread class to handle all network communication with the server.
 * 
 */
public class PapayaThread extends Thread implements ConnectionStateListener {

	/**
	 * Static, so it is shared by all instances; it increases once per loop pass.
	 */
	static int loopCount = 0;

	public int state = -1;

	public String lastError = null;

	String host = AppConfig.host;

	public Connection connection;

	/**
	 * Volatile so a stop set from another thread ends the loop at its next check; it also stops
	 * processIncoming from reading.
	 */
	public volatile boolean stopped = false;

	long lastLoopTime = 0;

	public Paint paint = new Paint();

	/**
	 * The retry delay starts at 5000 ms, grows by 1000 ms per failed reconnect and is capped at
	 * 30000 ms. For example, 25 failures after a reset reach the cap.
	 */
	static int baseRetryInterval = 5000;
	static int maxRetryInterval = 30000;

	int retryInterval = baseRetryInterval;
	private ConnectionManager callbacks;

	/**
	 * Defaults to a string resource. The constructor may replace it with a stored value, and
	 * command 36 overwrites it at runtime.
	 */
	public String factValue = Core.getString(ResourceIds.getStringId("base_fpapaya"));

	public PapayaThread(ConnectionManager connectionManager) {
		callbacks = connectionManager;

		// The stored data is a serialized Vector whose first element is used. Any failure to
		// decode it sets an empty string instead of keeping the resource default.
		if (LocalStore.contains("papayafact")) {
			byte[] data = LocalStore.load("papayafact");
			if (data != null) {
				try {
					factValue = (String) ((Vector) LocalStore.deserialize(data)).elementAt(0);
				} catch (Exception e) {
					factValue = "";
				}
			}
		}
	}

	private void dispatchCommand(Vector command) {
		// Element 0 is always the command id; the remaining elements are its arguments, the same
		// layout sendCommand builds.
		int commandId = (Integer) command.elementAt(0);
		if (commandId != 9999 && Logger.debugEnabled) {
			Logger.debug("recv %d", commandId);
		}

		// A true result means the ConnectionManager fully handled the command, and the switch
		// below is skipped.
		boolean handled = callbacks.dispatch(commandId, command);
		try {
			if (handled) {
				// do nothing
			} else {
				switch (commandId) {
					case 63:
						onMessage((Vector) command.elementAt(1));
						break;
					// These ids are accepted with no action, which keeps them out of the
					// unknown-command log.
					case 62:
					case 87:
					case 106:
					case 111:
					case 9999:
					case 10005:
						break;
					case 19:
						ActivityHelper.openUrl((String) command.elementAt(1));
						break;
					case 201:
						// The new host replaces the old one for this connect and every later
						// reconnect. Close errors are ignored so the reconnect always runs.
						host = (String) (command.elementAt(1));
						try {
							connection.close();
						} catch (Exception e) {

						}
						if (connect()) {
							Core.getWeb().onConnected();
						}
						break;
					case 36:
						factValue = (String) (command.elementAt(1));
						break;
					case 107:
						Dispatcher.post(new CommandVectorTask(this, command));
						break;
					case 108:
						Dispatcher.post(new ServiceVectorTask(this, command));
						break;
					case 109:
						Dispatcher.post(new ServiceVectorRemoveTask(this, command));
						break;
					case 99:
						// This id reads its URL from element 2, not from element 1 as id 19 does.
						ActivityHelper.openUrl((String) command.get(2));
						break;
					case 602:
						Core.preferences.put(ReflectUtils.intAt(command, 1), (String) ReflectUtils.elementAt(command, 2));
						Core.preferences.save();
						break;
					// Element 2 is either a Number or a "page-row" string split on a dash. A
					// positive element 1 picks the variant that also carries an extra value from
					// element 3. That extra is read only when the vector has more than four
					// elements, otherwise it is 0. Example: [71, 1, "3-7", 5, x] posts
					// WebTripleTask with 3, 7 and 5.
					case 71: {
						int actType = ReflectUtils.intAt(command, 1);
						Object field = ReflectUtils.elementAt(command, 2);
						if (field instanceof Number) {
							int extra = command.size() > 4 ? ReflectUtils.toInt(command.get(3)) : 0;
							if (actType > 0) {
								Dispatcher.post(new WebNumberIntTask(this, field, extra));
							} else {
                                Dispatcher.post(new WebNumberTask(this, field));
							}
						} else if (field instanceof String) {
							String[] param = ((String) field).split("-");
							int p1 = ReflectUtils.toInt(param[0]);
							int p2 = ReflectUtils.toInt(param[1]);

							int extra = command.size() > 4 ? ReflectUtils.toInt(command.get(3)) : 0;
							// Only a string with exactly two dash-separated parts posts a task.
							if (param.length == 2) {
								if (actType > 0) {
									Dispatcher.post(new WebTripleTask(this, p1, p2, extra));
								} else {
                                    Dispatcher.post(new WebPairTask(this, p1, p2));
								}
							}
						}
						break;
					}
					case 1000: {
						// For type 1, element 2 holds compressed bytes of a serialized command.
						// They are inflated, deserialized and dispatched recursively, so the inner
						// command also goes through the ConnectionManager check first.
						int compressType = ReflectUtils.toInt(command.get(1));
						if (compressType == 1) {
							byte[] compressed = (byte[]) command.get(2);
							byte[] decompressed = IoUtils.decompress(new ByteArrayInputStream(compressed));
							if (decompressed != null) {
								dispatchCommand((Vector) LocalStore.deserialize(decompressed));
							} else {
								Logger.warn("failed to decompress %s", command);
							}
						} else {
							Logger.warn("unknown compress type %d", compressType);
						}
						break;
					}
					default:
						if (Logger.debugEnabled) {
							Logger.debug("unknown POTP cmd: " + commandId);
						}
						break;
				}
			}
		} catch (Throwable t) {
			// A failure while handling one command is logged, and the loop carries on with the
			// next pass.
			Logger.error(t, "process_commands");
		}
	}

	/**
	 * Reads at most one entry per loop pass. A null read or a null deserialized command does
	 * nothing.
	 */
	private void processIncoming() {
		try {
			if (!stopped) {
				byte[] entry = connection.read();
				if (entry != null) {
					Vector command = (Vector) LocalStore.deserialize(entry);
					if (command != null) {
						dispatchCommand(command);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e, "Error in process_commands");
		}
	}

	private void increaseRetryDelay() {
		retryInterval += 1000;
		retryInterval = Math.min(retryInterval, maxRetryInterval);
	}

	// ConnectionStateListener implementation
	@Override
	public void onStateChanged(int oldState, int newState) {
		if (oldState != newState) {
			if (newState == 0) {
				callbacks.notifyConnectionLost();
			} else if (newState == 2) {
				callbacks.notifyConnectionEstablished();
			}
		}
	}

	// send command
	public void sendCommand(int code, Object... params) {
		if (connection != null) {
			Vector command = new Vector();
			command.add(code); // cmd id
			for (int i = 0; i < params.length; i++) {
				command.add(params[i]);
			}

			connection.send(command);
			if (Logger.debugEnabled) {
				Logger.debug("potp send: " + command);
			}
		} else {
			if (Logger.debugEnabled) {
				Logger.debug("skip send cmd, con is null");
			}
		}
	}

	// Should Override
	public void onMessage(Vector message) {}

	public boolean isConnected() {
		return connection.getState() == 2;
	}

 	/**
 	 * Makes a single attempt to reach host on port 1237, because the loop runs once, and it
 	 * creates a new Connection on every call. Status 4 is shown around the attempt unless quiet
 	 * mode is on. Success means connection state 2, and it resets the retry delay.
 	 */
 	boolean connect() {
		boolean result = true;
		if (!callbacks.isQuietMode()) {
			ActivityHelper.showStatus(4);
		}

		int i = 0;
		for (; i < 1; i++) {
			connection = Connection.create(0, this);
			connection.connect(host, 1237);

			if (connection.getState() == 2) {
				break;
			}
		}

		if (!callbacks.isQuietMode()) {
			ActivityHelper.hideStatus(4);
		}

		if (connection.getState() != 2) {
			result = false;
		}

		if (result) {
			resetRetryDelay();
		}
		return result;
	}

	public void resetRetryDelay() {
		retryInterval = baseRetryInterval;
	}

	@Override
 	public void run() {
		// onStarted is reported before the first connect, and onConnected follows every successful
		// connect.
		Core.getWeb().onStarted();
		try {
			if (connect()) {
				Core.getWeb().onConnected();
			} else if (!callbacks.isQuietMode()) {
				ActivityHelper.showStatus(6);
			}
			while (!stopped) {
				// Reconnects only after retryInterval has passed since the connection's last
				// attempt. Until then the loop keeps running its other steps.
				if (connection.getState() != 2) {
					long elapsed = System.currentTimeMillis()
							- connection.lastAttemptTime;
					if (elapsed < retryInterval) {
						// wait for the next attempt
					} else if (connect()) {
						Core.getWeb().onConnected();
					} else {
						increaseRetryDelay();
						if (!callbacks.isQuietMode()) {
							ActivityHelper
									.showStatus(6);
						}
					}
				}

				loopCount++;
				processIncoming();
				Core.requestQueue.process();
				PrefetchCache cache = AppContext.getPrefetchCache();
				if (null != cache) {
					cache.refresh();
				}

				Thread.yield();
				// Paces the loop to one pass per 50 ms by sleeping for what remains of 50 ms since
				// the previous pass, at least 1 ms. Example: if 20 ms have passed since
				// lastLoopTime, it sleeps 30 ms.
				ReflectUtils.sleep(Math.max(
						1L,
						lastLoopTime + 50L
								- System.currentTimeMillis()));
				lastLoopTime = System.currentTimeMillis();
			}
		} catch (Exception e) {
			// An exception that escapes the loop ends the thread after logging; nothing restarts
			// it.
			Logger.error(e, "exception in PapayaThread");
		}

		Logger.info("PapayaThread exits");
	}

}
