/*
 * Static helpers for the main thread and for views. One Handler on the main looper carries work
 * there. runOnUiThread runs the work at once when already on that thread, while post always queues
 * it. The toast and notice helpers go through runOnUiThread, so any thread may call them. The rest
 * convert units, find views by resource name, and start the Facebook sign-in.
 */
package com.jalvedex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvedex.Core;
import com.jalvedex.base.ResourceIds;
import com.jalvedex.facebook.FacebookSession;
import com.jalvedex.view.CustomDialog;

import java.io.InputStream;

public class Dispatcher {

	private static Handler mainHandler;

	static {
		// Runs when the class loads, so mainHandler exists before any post or runOnUiThread call.
		init();
	}

	/** Makes the handler by which work reaches the main thread. */
	public static synchronized void init() {
		// Synchronized and idempotent: later calls keep the first handler.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	public static void runOnUiThread(Runnable runnable) {
		// Running inline on the main thread keeps the work in order with the caller's own code.
		// Other threads queue it behind what is already there.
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
		// The stream is closed in the finally block even when decoding throws; ImageStream gives
		// an empty stream for a missing file.
		InputStream in = image.openStream();
		try {
			return Drawable.createFromStream(in, "image");
		} finally {
			IoUtils.close(in);
		}
	}

	public static int dpToPx(int dp) {
		return contextDpToPx(Core.getContext(), dp);
	}

	public static int dp(int dp) {
		return dpToPx(dp);
	}

	public static int contextDpToPx(Context context, int dp) {
		// Density scales dp to pixels, rounded. For example, at density 1.5, 10 dp gives 15 px,
		// and 3 dp gives 4.5, which rounds to 5.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static View findViewByName(View view, String name) {
		return view.findViewById(ResourceIds.getViewId(name));
	}

	/** Shows a toast on the main thread; duration as Toast's (0 short, 1 long). */
	public static void showToast(final String text, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Core.getContext(), text, duration).show();
			}
		});
	}

	public static void removeFromParent(View view) {
		// Null views and views without a ViewGroup parent are left as they are.
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** Shows notice N (string "notice_N") in a dialog with an OK button. */
	public static void showNotice(final Context context, final int id, final boolean cancelable) {
		runOnUiThread(new Runnable() {
			public void run() {
				CustomDialog dialog = new CustomDialog(context);
				// For example, id 3 reads the string "notice_3".
				dialog.setMessage(Core.getString("notice_" + id));
				// The OK button has no listener, so a tap only closes the dialog; CustomDialog
				// dismisses after any click.
				dialog.setPositiveButton(Core.getString("confirm"), null);
				dialog.setCancelable(cancelable);
				dialog.show();
			}
		});
	}

	/** Starts the Facebook sign-in; its result reaches the login callback. */
	public static void startLogin(Activity activity) {
		FacebookSession.login(activity);
	}
}
