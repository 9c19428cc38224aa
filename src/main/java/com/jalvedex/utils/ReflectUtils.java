package com.jalvedex.utils;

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
			return Class.forName(name).newInstance();
		} catch (Exception e) {
			Logger.error(e, "Failed to create %s", name);
			return null;
		}
	}

	/** String.format that gives the pattern back when there is nothing to fill in or it does not fit. */
	public static String format(String format, Object... args) {
		if (format == null || args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(format, args);
		} catch (Exception e) {
			return format;
		}
	}
}
