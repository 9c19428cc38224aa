package com.jalvedex.social.internal;

public class SdkConfig {

	public static boolean debugMode = false;

	public static String host = "social.social-sdk.example";

	public static String baseUrl = "http://social.social-sdk.example/";

	public static String packageName = "com.jalvedex.social";

	public static String defaultPackageName = packageName;

	public static String appId;

	public static String region;
}
