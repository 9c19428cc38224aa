package com.jalvedex.utils;

/**
 * Marks a listener that is called later on the main thread (through Dispatcher.post) rather than
 * at once on the thread that reports.
 */
public interface CommandListener {
}
