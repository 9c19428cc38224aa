/*
 * Keeps a list of the app's live activities in creation order. The lifecycle callbacks that track
 * registers fill it and remove destroyed activities, and onActivityFinished prunes finishing ones.
 * The newest entry anchors dialogs and activity starts, while findActivity locates a given screen
 * such as the entry activity. Dialogs and messages are posted to the UI thread through Dispatcher,
 * and wait dialogs are kept by id so a later dismissDialog can find them. URLs open either in the
 * SDK's web activity or through an ACTION_VIEW intent, with FLAG_ACTIVITY_NEW_TASK added whenever
 * the start does not come from an activity.
 */
package com.jalvedex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import com.jalvedex.base.AppConfig;
import com.jalvedex.base.EntryActivity;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.Logger;
import com.jalvedex.view.CustomDialog;
import com.jalvedex.web.ExternalWebActivity;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;

/** The SDK's reach into the app's activities: which are open, and what they show. */
public class ActivityHelper {
	/**
	 * Creation order: the last element is the most recently created activity that has not been
	 * destroyed yet.
	 */
	static final ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * Wait dialogs keyed by the id given to showDialog; only read and written from runnables
	 * posted to the UI thread.
	 */
	private static final SparseArray<CustomDialog> dialogs = new SparseArray<CustomDialog>();
	/** Connection states shown to the user: 4 connecting, 6 connection failed. */
	public static final BitSet statuses = new BitSet();

	/**
	 * Called from Core.start. The launcher is added by hand because its onActivityCreated has
	 * already passed by the time the callbacks are registered.
	 */
	static void track(Activity launcher) {
		activities.add(launcher);
		launcher.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				// The contains check keeps an activity already listed, such as the launcher, from
				// appearing twice.
				if (!activities.contains(activity)) activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				// Removing on destroy means topActivity does not hand out an activity after its
				// onDestroy.
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {}

			public void onActivityResumed(Activity activity) {}

			public void onActivityPaused(Activity activity) {}

			public void onActivityStopped(Activity activity) {}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		});
	}

	/** The activity opened last that is still open, or null. */
	static Activity topActivity() {
		// May return an activity that is finishing but not yet destroyed; findActivity is the
		// lookup that skips those.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** The open activity of that class, or null. */
	public static Activity findActivity(Class<? extends Activity> type) {
		// Walks from the newest entry, so with two open instances of the class the more recent one
		// wins.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (type.isInstance(activity) && !activity.isFinishing()) {
				return activity;
			}
		}
		return null;
	}

	/** Forgets the activities that have finished. */
	public static void onActivityFinished() {
		// Walks backwards so that removing index i doesn't shift the entries still to be checked.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
	}

	/** Opens the URL over the open entry screen, else from the context. */
	public static void launch(Context context, String url) {
		// Starting from the entry screen puts the page over it. Without one, the caller's context
		// starts it, with a new-task flag if that context is not an activity.
		Activity entry = findActivity(EntryActivity.class);
		openUrl(entry != null ? entry : context, url, null, true, null);
	}

	public static void launch(Context context, Intent intent) {
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
		// start the activity.
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static Date now() {
		return new Date();
	}

	/** A dialog with the message and an OK button over the top activity. */
	public static void showMessage(final String message) {
		// Dialogs must be built and shown on the UI thread, so the work is posted; when no
		// activity is open the message is dropped.
		Dispatcher.runOnUiThread(new Runnable() {
			public void run() {
				Activity activity = topActivity();
				if (activity != null) {
					CustomDialog dialog = new CustomDialog(activity);
					dialog.setMessage(message);
					dialog.setPositiveButton(Core.getString("confirm"), null);
					dialog.show();
				}
			}
		});
	}

	public static void showStatus(int status) {
		Logger.info("status %d on", status);
		// Only sets the bit; setting one that is already set changes nothing.
		statuses.set(status);
	}

	public static void hideStatus(int status) {
		statuses.clear(status);
	}

	/** Dialog 5 is the wait dialog that the chat login shows until the server answers. */
	public static void showDialog(final int id) {
		// The top activity is chosen when the runnable runs on the UI thread, not when showDialog
		// is called.
		Dispatcher.runOnUiThread(new Runnable() {
			public void run() {
				Activity activity = topActivity();
				CustomDialog shown = dialogs.get(id);
				// A dialog already kept under this id is left alone while its owner is still the
				// top activity; otherwise a new wait dialog is made and takes the id's slot in the
				// map.
				if (activity != null && (shown == null || shown.getOwnerActivity() != activity)) {
					CustomDialog dialog = new CustomDialog(activity);
					dialog.setMessage(Core.getString("base_entry_wait"));
					dialogs.put(id, dialog);
					dialog.show();
				}
			}
		});
	}

	public static void dismissDialog(final int id) {
		Dispatcher.runOnUiThread(new Runnable() {
			public void run() {
				CustomDialog dialog = dialogs.get(id);
				if (dialog != null) {
					// The entry leaves the map before the dismiss, so a later showDialog with the
					// same id makes a new dialog; an id with no dialog does nothing.
					dialogs.remove(id);
					dialog.dismiss();
				}
			}
		});
	}

	public static void showToast(String text) {
		Dispatcher.showToast(text, Toast.LENGTH_SHORT);
	}

	public static void openUrl(String url) {
		// A null context sends the start through startActivity, which uses the top activity or
		// else the application context.
		openUrl(null, url, null, true, null);
	}

	/**
	 * Opens the URL in the SDK's web activity, titled with the label when there is one; with
	 * inSdk false, in the device's browser. The extras go along with the intent.
	 */
	public static void openUrl(Context context, String url, String label, boolean inSdk, Bundle extras) {
		Intent intent;
		if (inSdk) {
			// An explicit intent on the application context; init_url is the page the web activity
			// loads, the same key EntryActivity uses for its tabs.
			intent = new Intent(Core.getContext(), ExternalWebActivity.class).putExtra("init_url", url);
			if (label != null) intent.putExtra("title", label);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		// Extras are added after init_url and title, so an extras bundle with the same keys
		// overrides them.
		if (extras != null) intent.putExtras(extras);
		if (context != null) {
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			startActivity(intent);
		}
	}

	/** Opens one of the social server's pages by name, e.g. "static_forgotpwd". */
	public static void openPage(Context context, String page) {
		// Plain concatenation; for example, showUser(activity, 42) opens socialUrl +
		// "user?uid=42".
		openUrl(context, AppConfig.socialUrl + page, null, true, null);
	}

	public static void showUser(Activity activity, int userId) {
		openPage(activity, "user?uid=" + userId);
	}

	public static void startActivity(Intent intent) {
		// The top activity starts the intent in its own task; with none open, the application
		// context starts it in a new task.
		Activity activity = topActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			Core.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
