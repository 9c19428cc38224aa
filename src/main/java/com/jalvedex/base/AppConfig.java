/*
 * Holds process-wide static settings: build flags, server endpoints, package and version data,
 * language and source. init must run once with a Context before these are read. It records package
 * info, resolves the language setting, reads the source from an asset properties file, and then
 * calls configure on the singleton. That singleton is a PapayaConfig when reflection can create
 * one, so the subclass override runs. configure fills in host, baseUrl, socialUrl and
 * defaultWebUrl, and it pushes the app id, package name and region into SdkConfig.
 */
package com.jalvedex.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalvedex.Core;
import com.jalvedex.social.Region;
import com.jalvedex.social.internal.SdkConfig;
import com.jalvedex.social.internal.SocialService;
import com.jalvedex.utils.IoUtils;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppConfig {

	public static boolean testMode = false;
	
	public static String host;
	
	public static String baseUrl;
	
	public static String socialUrl;
	
	public static URL defaultWebUrl;
	
	public static String packageName;

	public static String source;

	public static String language;
	
	public static CharSequence appLabel;
	
	/**
	 * Evaluated once at class load from testMode's starting value. With the default false it is 4,
	 * and later changes to testMode do not alter it.
	 */
	public static final int tabCount = testMode ? 3 : 4;
	
	public static final boolean debugMode = testMode;
	
	public static boolean productionMode;
	
	static {
		if (testMode) {
			productionMode = false;
		} else {
			productionMode = true;
		}
	}
	
	public static int tabBarHeight = 96 + 48;
	
	public static int versionCode = 0;
	
	public static String versionName = null;
	
	public static int flags;

	public static String appsTabName = "Apps";

	public static String moreAppsKey = "static_moreapps";
	
	public static String platform = "android";



	// --- member ---
	private static AppConfig instance = getInstance();
	
	protected AppConfig() {}
	
	/**
	 * Runs while the class loads, so the subclass is chosen once: PapayaConfig if that class
	 * exists, otherwise a plain AppConfig.
	 */
	private static AppConfig getInstance() {
		if (null == instance) {
			if (ReflectUtils.classExists("com.jalvedex.base.PapayaConfig")) {
				instance = (AppConfig) ReflectUtils.newInstance("com.jalvedex.base.PapayaConfig");
			} else {
				instance = new AppConfig();
			}
		}
		return instance;
	}
	
	public static void init(Context context) {
		// Order matters here: Core gets the application context first, and ResourceIds needs the
		// package before any getStringId lookup below.
		Core.setContext(context.getApplicationContext());
		ResourceIds.initPackageName(context);
		packageName = context.getPackageName();
		// A failure anywhere in this block is only logged. Version, label and language then keep
		// whatever they held before.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			appLabel = context.getPackageManager().getApplicationLabel(ai);
			String lang = SocialService.getInstance().getSettings().getLanguage();
    		// A stored setting of "auto" takes the lang string resource for the current locale;
    		// any other value is used as is.
    		if ("auto".equals(lang)) {
    			language = context.getResources().getString(ResourceIds.getStringId("lang"));
			} else {
				language = lang;
			}
			Logger.info("lang: setting %s, selected %s", lang, language);
		} catch (Exception e) {
			Logger.error(e, "Failed to getApplicationInfo");
		}

		try {
			InputStream is = Core.getContext().getAssets().open("papaya.cfg");
			Map<String, String> config = new HashMap<String, String>();
			IoUtils.readProperties(is, config);
			is.close();
			// A config file with no source key leaves source null. A missing or unreadable file
			// falls back to one of two fixed names chosen by SdkConfig.debugMode.
			source = config.get("source");
			Logger.info("source %s", source);
		} catch (IOException e) {
			source = SdkConfig.debugMode ? "corona" : "social";
			Logger.warn(e, "open asserts set.cfg !");
		}

		appsTabName = context.getString(ResourceIds.getStringId("tab_apps"));

		// Runs last, so endpoint selection uses the region from the social settings after
		// everything above is set.
		instance.configure(SocialService.getInstance().getSettings().getRegion());
	}

	
	/**
	 * Chooses endpoints by region and testMode. China gets a package-name suffix and its own app
	 * id. Outside China and outside test mode, host and baseUrl are copied from SdkConfig.
	 * socialUrl is always baseUrl plus "social/".
	 */
	protected void configure(Region local) {
		if (local == Region.CHINA) {
			SdkConfig.defaultPackageName = SdkConfig.packageName + ".cn";
			SdkConfig.appId = "__ppy_secret_cn";
			if (testMode) {
				host = "precn.social-sdk.example";
				baseUrl = "http://precn.social-sdk.example:8080/";
			} else {
				host = "cn.social-sdk.example";
				baseUrl = "http://cn.social-sdk.example/";
			}
			socialUrl = baseUrl + "social/";
		} else {
			SdkConfig.defaultPackageName = SdkConfig.packageName;
			SdkConfig.appId = "__ppy_secret";
			if (testMode) {
				host = "pre3.social-sdk.example";
				baseUrl = "http://pre3.social-sdk.example:8080/";
			} else {
				host = com.jalvedex.social.internal.SdkConfig.host;
				baseUrl = com.jalvedex.social.internal.SdkConfig.baseUrl;
			}
			socialUrl = baseUrl + "social/";
		}
		
		try {
			defaultWebUrl = new URL(socialUrl);
		} catch (Exception e) {
			// A malformed socialUrl is only logged and leaves defaultWebUrl at its earlier value.
			Logger.error("invalid url string for default_web_url: %s", socialUrl);
		}

		// The region tag is the region code, with a suffix added when SdkConfig.debugMode is set.
		SdkConfig.region = "" + local.code + (SdkConfig.debugMode ? "_Corona" : "");
	}
	
}
