package com.jalvedex.net;

public interface ConnectionStateListener {
	/** States: 0 not connected, 2 connected. */
	void onStateChanged(int oldState, int newState);
}
