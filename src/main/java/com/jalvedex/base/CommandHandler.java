/*
 * Implemented by PrefetchCache, which registers for command id 24.
 */
package com.jalvedex.base;

import java.util.Vector;

/**
 * Interface for command receivers.
 */
public interface CommandHandler {
	public void onCommand(Vector cmd);
}
