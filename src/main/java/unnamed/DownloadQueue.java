/*
 * Keeps a FIFO of waiting requests and a list of running tasks under the queue's own lock. add and
 * onTaskFinished both call poll, which moves waiters onto new threads until MAX_RUNNING tasks run,
 * so a finished task's slot is refilled at once.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs the requests' DownloadTasks on worker threads, a few at a time. A long download that the
 * disk cache holds is served from there without a download.
 */
public final class DownloadQueue {
	static final int MAX_RUNNING = 3;

	/** The running tasks; guarded by this queue. */
	final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private final LinkedList<Request> waiting = new LinkedList<Request>();

	public void add(Request request) {
		synchronized (this) {
			// A request equal to one that is still waiting is dropped; remove reaches only waiting
			// requests, not running ones.
			if (!waiting.contains(request)) {
				waiting.add(request);
			}
		}
		poll();
	}

	public synchronized void remove(Request request) {
		waiting.remove(request);
	}

	/** Starts waiting requests while fewer than MAX_RUNNING run. */
	public void poll() {
		while (true) {
			Request request;
			DownloadTask task = null;
			synchronized (this) {
				if (tasks.size() >= MAX_RUNNING || waiting.isEmpty()) {
					return;
				}
				request = waiting.removeFirst();
				// The task is counted before its thread starts, so concurrent polls can't push the
				// count past three.
				if (!(request.longTimeout && Downloader.getCache().loadFromCache(request))) {
					task = new DownloadTask(request);
					tasks.add(task);
				}
			}
			if (task == null) {
				// served from the cache: finish() would only write the same bytes back
				if (request.listener != null) {
					request.listener.onFinished(request);
				}
			} else {
				new Thread(task, "appflood-download").start();
			}
		}
	}

	public void onTaskFinished(DownloadTask task) {
		synchronized (this) {
			tasks.remove(task);
		}
		poll();
	}
}
