package com.jalvedex.social.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvedex.ActivityHelper;
import com.jalvedex.social.Region;
import com.jalvedex.social.SessionListener;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.ListenerList;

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

	/** How often the app has started, this time included. */
	public int launchCount;

	private final ListenerList sessionListeners = new ListenerList(2);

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

	/** Counts this start of the app; the count is kept across starts. */
	public void countLaunch(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("papaya_social", 0);
		launchCount = preferences.getInt("launch_count", 0) + 1;
		preferences.edit().putInt("launch_count", launchCount).commit();
	}

	/** The listener hears when the user's session changes; on the main thread if asked. */
	public synchronized void addListener(SessionListener listener, boolean onMainThread) {
		sessionListeners.add(onMainThread ? new MainThreadSessionListener(listener) : listener);
	}

	void fireSessionChanged() {
		Object[] listeners;
		synchronized (this) {
			listeners = sessionListeners.toArray();
		}
		for (Object listener : listeners) {
			if (listener instanceof MainThreadSessionListener) {
				Dispatcher.runOnUiThread((Runnable) listener);
			} else {
				((SessionListener) listener).onSessionChanged();
			}
		}
	}

	private static class MainThreadSessionListener implements Runnable {
		final SessionListener listener;

		MainThreadSessionListener(SessionListener listener) {
			this.listener = listener;
		}

		public void run() {
			listener.onSessionChanged();
		}
	}
}
