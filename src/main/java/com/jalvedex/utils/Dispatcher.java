package com.jalvedex.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalvedex.Core;

import java.io.InputStream;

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

	public static Drawable toDrawable(ImageStream image) {
		InputStream in = image.openStream();
		try {
			return Drawable.createFromStream(in, "image");
		} finally {
			IoUtils.close(in);
		}
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * Core.getContext().getResources().getDisplayMetrics().density);
	}

	/** Shows a toast on the main thread; duration as Toast's (0 short, 1 long). */
	public static void showToast(final String text, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Core.getContext(), text, duration).show();
			}
		});
	}
}
