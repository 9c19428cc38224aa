package com.jalvedex.utils;

import android.os.Handler;
import android.os.Looper;

public class Dispatcher {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/** Runs the runnable on the main thread, after what is queued there. */
	public static void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
