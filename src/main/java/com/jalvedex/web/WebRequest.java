/*
 * Downloads a URL's whole body with GET on a worker from a shared three-thread pool, then posts
 * the outcome to the listener through Dispatcher.post. Requests reach the pool directly through
 * start(false), or through Queue, which collects them until process hands over the batch. The
 * volatile cancelled flag is checked when each posted callback runs, so a cancel made before then
 * silences the listener.
 */
package com.jalvedex.web;

import com.jalvedex.Core;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.IoUtils;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An HTTP GET whose listener hears, on the main thread, how it ended. */
public class WebRequest implements Runnable {

	/** The requests waiting to run; the connection thread's loop hands them to workers. */
	public static class Queue {
		private final ArrayList<WebRequest> waiting = new ArrayList<WebRequest>();
		private final ExecutorService workers = Executors.newFixedThreadPool(3);

		public synchronized void add(WebRequest request) {
			// Adding again re-arms a cancelled request; a request that is already waiting is not
			// added twice.
			request.cancelled = false;
			if (!waiting.contains(request)) {
				waiting.add(request);
			}
		}

		public synchronized void startAll(List<WebRequest> requests) {
			for (WebRequest request : requests) {
				if (request != null) {
					add(request);
				}
			}
		}

		/** The request is dropped, or, when it runs already, its listener is not told. */
		public synchronized void cancel(WebRequest request) {
			waiting.remove(request);
			// Also marks a request that is already running on a worker, so its posted callbacks
			// return early.
			request.cancelled = true;
		}

		public synchronized void process() {
			for (WebRequest request : waiting) {
				workers.execute(request);
			}
			waiting.clear();
		}
	}

	private String url;
	private boolean cacheable = true;
	private ImageRequestListener listener;
	private byte[] data;
	/**
	 * Written by cancel and start and read by callbacks on the main thread; volatile makes the
	 * write visible there.
	 */
	volatile boolean cancelled;

	public WebRequest() {
	}

	public WebRequest(String url, boolean cacheable) {
		this.url = url;
		this.cacheable = cacheable;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public void setListener(ImageRequestListener listener) {
		this.listener = listener;
	}

	/** The body of the answer; null until it has come. */
	public byte[] getData() {
		return data;
	}

	public String getResponseText() {
		return ReflectUtils.asString(data, null);
	}

	/** The JSON object a server page answered with: the text from its first '{' to its last '}'. */
	public static String decodeResponse(String body) {
		if (body == null) {
			return null;
		}
		int start = body.indexOf('{');
		int end = body.lastIndexOf('}');
		// For example, a body of cb({"a":1}); gives {"a":1}; no '{', or no '}' after it, gives
		// null.
		return start >= 0 && end > start ? body.substring(start, end + 1) : null;
	}

	/** Called on the worker with a successful answer, before the listener hears of it. */
	protected void onResponse(String text) {
	}

	/** Queued: the connection thread starts it; else it starts on a worker at once. */
	public void start(boolean queued) {
		if (queued) {
			Core.requestQueue.add(this);
		} else {
			// Cleared here as well, since this path skips Queue.add, which would otherwise re-arm
			// it.
			cancelled = false;
			Core.requestQueue.workers.execute(this);
		}
	}

	@Override
	public void run() {
		// Stays -1 when the connection fails before any status arrives.
		int status = -1;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setUseCaches(cacheable);
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			status = connection.getResponseCode();
			// Any status but 200, including other 2xx codes, ends as a failure reported with that
			// status.
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					// One progress post per read, carrying the running total, which grows by at
					// most 4096 bytes each time.
					notifyProgress(out.size());
				}
				IoUtils.close(in);
				// Set before notifyDone posts, so onRequestFinished can read getData.
				data = out.toByteArray();
				onResponse(getResponseText());
				notifyDone(true, status);
				return;
			}
		} catch (Exception e) {
			Logger.warn("request %s failed: %s", url, e);
		}
		// Reached on a non-200 status or on any exception, so every run ends with exactly one done
		// post.
		notifyDone(false, status);
	}

	private void notifyProgress(final int received) {
		Dispatcher.post(new Runnable() {
			public void run() {
				if (!cancelled && listener != null) listener.onRequestProgress(WebRequest.this, received);
			}
		});
	}

	private void notifyDone(final boolean finished, final int status) {
		Dispatcher.post(new Runnable() {
			public void run() {
				if (cancelled || listener == null) {
					return;
				}
				if (finished) {
					listener.onRequestFinished(WebRequest.this);
				} else {
					listener.onRequestFailed(WebRequest.this, status);
				}
			}
		});
	}
}
