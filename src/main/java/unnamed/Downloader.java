/*
 * Process-wide holder for the ad SDK's shared download queue, daemon timer, main-thread handler
 * and a disk cache that is built on first use.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.jalvedex.Core;

import java.util.Timer;
import java.util.TimerTask;

/** The ad SDK's download queue, disk cache, timer and main-thread handler. */
public final class Downloader {
	private static final DownloadQueue queue = new DownloadQueue();
	private static final Timer timer = new Timer("appflood-timer", true);
	private static final Handler ui = new Handler(Looper.getMainLooper());
	private static DiskCache cache;

	public static DownloadQueue getQueue() {
		return queue;
	}

	public static synchronized DiskCache getCache() {
		// The cache is built on first use under the class lock, so concurrent first callers share
		// one instance; Core must already have a context by then.
		if (cache == null) {
			cache = new DiskCache("appflood", Core.getContext());
		}
		return cache;
	}

	public static void schedule(TimerTask task, long delay) {
		timer.schedule(task, delay);
	}

	public static void runOnUi(Runnable runnable) {
		ui.post(runnable);
	}
}
