/*
 * Null-safe static helpers used across the SDK. They check for and create classes by name, format
 * text without throwing, and read list items by index. They also convert values to int and String.
 * Failures give defaults instead of exceptions.
 */
package com.jalvedex.utils;

import java.util.List;

public class ReflectUtils {

	public static boolean classExists(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static Object newInstance(String name) {
		try {
			// Needs a public no-argument constructor; any failure is logged and gives null.
			return Class.forName(name).newInstance();
		} catch (Exception e) {
			Logger.error(e, "Failed to create %s", name);
			return null;
		}
	}

	/** String.format that gives the pattern back when there is nothing to fill in or it does not fit. */
	public static String format(String format, Object... args) {
		if (format == null || args == null || args.length == 0) {
			// With no args the pattern is returned untouched, so a message like "100%" is not
			// parsed; with args, a bad pattern also returns it unchanged.
			return format;
		}
		try {
			return String.format(format, args);
		} catch (Exception e) {
			return format;
		}
	}

	public static Object getItem(List list, int index) {
		// A null list or an out-of-range index gives null instead of throwing.
		return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public static Object elementAt(List list, int index) {
		return getItem(list, index);
	}

	public static int getInt(List list, int index) {
		return toInt(getItem(list, index));
	}

	public static int intAt(List list, int index) {
		return getInt(list, index);
	}

	public static int getIntOrDefault(List list, int index, int defaultValue) {
		Object value = getItem(list, index);
		// Only a missing item gives defaultValue. A non-numeric item gives 0: with ["x"], index 0
		// gives 0, while index 3 gives the default.
		return value == null ? defaultValue : toInt(value);
	}

	/** A number, or a string holding one; anything else is 0. */
	public static int toInt(Object value) {
		return toInt(value, 0);
	}

	public static int toInt(Object value, int defaultValue) {
		if (value instanceof Number) {
			// intValue truncates decimals and wraps longs outside the int range.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				// Surrounding spaces are allowed, so " 42 " gives 42; "4.2" gives the default.
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static String asString(Object value) {
		return asString(value, null);
	}

	/** The text of the value (bytes as UTF-8), or defaultValue for null. */
	public static String asString(Object value, String defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof byte[]) {
			return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
		}
		return value.toString();
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption; the sleep
			// ends early.
			Thread.currentThread().interrupt();
		}
	}
}
