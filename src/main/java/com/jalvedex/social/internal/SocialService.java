package com.jalvedex.social.internal;

import android.content.Context;

import com.jalvedex.ActivityHelper;
import com.jalvedex.social.Region;

public class SocialService {

	public static class Settings {
		Region region = Region.GLOBAL;
		String language = "auto";

		public Region getRegion() {
			return region;
		}

		public String getLanguage() {
			return language;
		}
	}

	private static final SocialService instance = new SocialService();

	private final Settings settings = new Settings();

	public static SocialService getInstance() {
		return instance;
	}

	public Settings getSettings() {
		return settings;
	}

	public Settings getConfig() {
		return getSettings();
	}

	/** The key by which the server knows this client. */
	public String getClientKey() {
		return SdkConfig.appId;
	}

	public void showUrl(Context context, String url, String label, boolean inSdk) {
		ActivityHelper.openUrl(context, url, label, inSdk, null);
	}

	public void openPage(Context context, String page) {
		ActivityHelper.openPage(context, page);
	}
}
