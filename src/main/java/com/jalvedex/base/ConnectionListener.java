package com.jalvedex.base;

/**
 * Listener interface to be notified of connection events.
 */
public interface ConnectionListener {
	/**
	 * Callback to signal that connection has been established
	 */
	void onConnectionEstablished();

	/**
	 * Callback to signal that connection has been lost
	 *
	 */
	void onConnectionLost();
}
