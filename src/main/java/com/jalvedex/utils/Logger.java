/*
 * Static logging under one tag. Every message is formatted by ReflectUtils.format, so a bad
 * pattern never throws. info and debug each have a switch, while warn and error always log.
 */
package com.jalvedex.utils;

import android.util.Log;

public class Logger {

	public static final String TAG = "papaya";

	/**
	 * Only info checks this flag.
	 */
	public static boolean enabled = true;

	/**
	 * Only debug checks this flag.
	 */
	public static boolean debugEnabled = true;

	public static void debug(String format, Object... args) {
		if (debugEnabled) {
			// The formatting runs only when the flag is on.
			Log.d(TAG, ReflectUtils.format(format, args));
		}
	}

	public static void info(String format, Object... args) {
		if (enabled) {
			Log.i(TAG, ReflectUtils.format(format, args));
		}
	}

	public static void warn(String format, Object... args) {
		Log.w(TAG, ReflectUtils.format(format, args));
	}

	public static void warn(Throwable t, String format, Object... args) {
		Log.w(TAG, ReflectUtils.format(format, args), t);
	}

	public static void error(String format, Object... args) {
		Log.e(TAG, ReflectUtils.format(format, args));
	}

	public static void error(Throwable t, String format, Object... args) {
		Log.e(TAG, ReflectUtils.format(format, args), t);
	}
}
