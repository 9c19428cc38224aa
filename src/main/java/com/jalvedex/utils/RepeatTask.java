/*
 * Runs execute on the main looper through one shared Handler. schedule posts the first run after
 * the delay, and each run reposts itself after the period. The cancelled flag and removeCallbacks
 * together stop the cycle, even when execute itself calls cancel.
 */
package com.jalvedex.utils;

import android.os.Handler;
import android.os.Looper;

/** Work that runs on the main thread after a delay, then again each period until cancelled. */
public abstract class RepeatTask implements Runnable {
	/**
	 * Shared by every RepeatTask, so each subclass's execute runs on the main thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private long period;
	private boolean cancelled;

	protected abstract void execute();

	public void schedule(long delay, long period) {
		// Cancelling first removes any run still queued, so rescheduling never leaves two cycles
		// running.
		cancel();
		this.period = period;
		cancelled = false;
		handler.postDelayed(this, delay);
	}

	public void cancel() {
		cancelled = true;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		// Skips a run when cancel was called after the post went out.
		if (cancelled) {
			return;
		}
		execute();
		// Rechecking cancelled lets execute stop the cycle itself. A period of 0 or less runs
		// execute just once.
		if (period > 0 && !cancelled) {
			handler.postDelayed(this, period);
		}
	}
}
