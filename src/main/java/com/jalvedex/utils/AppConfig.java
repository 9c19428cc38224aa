/*
 * Process-wide settings kept in mutable static fields that any code may read or change.
 */
package com.jalvedex.utils;

public class AppConfig {

	public static int clientVersion = 144;

	public static boolean useExternalStorage = false;
}
