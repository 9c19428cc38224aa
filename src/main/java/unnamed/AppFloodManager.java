/*
 * Holds a shared manager that preloads panel images and relays click or close events to an event
 * delegate. loadAds starts one request per configured panel image URL, and those requests share
 * one completion counter. fireEvent passes the delegate call to Downloader.schedule with zero
 * delay instead of calling it on the caller's thread.
 */
package unnamed;

import com.jalvedex.appflood.AppFlood.AFEventDelegate;
import com.jalvedex.appflood.AppFlood.AFRequestDelegate;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class AppFloodManager {
	
	private static AppFloodManager instance;
	
	private AppFloodManager() {}

	/**
	 * Builds the instance on the first call and returns that same object on later calls.
	 */
	public static AppFloodManager getInstance() {
		if (instance == null) {
			instance = new AppFloodManager();
		}
		return instance;
	}
	
	public AFEventDelegate eventDelegate = null;
	
	public static void loadAds(final AFRequestDelegate delegate) {
		int count = AdConfig.panelImageUrls.length;
		// shared by all requests so the delegate fires once every image has loaded
		final AtomicInteger loaded = new AtomicInteger();
		for (int i = 0; i < AdConfig.panelImageUrls.length; ++i) {
			Request r = new Request(AdConfig.panelImageUrls[i]);
			final int index = i;
			r.listener = new Request.Callback() {
				@Override
				public void onFinished(Request q) {
					try {
						if (index < count) {
							int value = loaded.incrementAndGet();
							// Example: with three URLs, only the completion that raises the
							// counter to 3 notifies the delegate.
							if (value == count) {
								if (delegate != null) {
									delegate.onFinish(null);
								}
							}
						}
					} catch(Throwable e) {
						Util.logException(e, "Panel Image" + "failed to get image from connection url = " + q.url);
					}
				}

				@Override
				public void onFailed(int statuscode) {
					// A failure notifies the delegate at once, without waiting for the other
					// requests.
					if(delegate != null){
						delegate.onFinish(null);
					}
					Util.logWarn("Panel image url connection failed statuscode = " + statuscode);
				}
			};
			r.start();
		}
	}
	
	public final void fireEvent(final boolean success, final JSONObject data) {
		if (eventDelegate != null) {
			Downloader.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						// success selects onClick and otherwise onClose; both receive the same
						// data object.
						if(success) {
							eventDelegate.onClick(data);
						} else {
							eventDelegate.onClose(data);
						}
					} catch(Throwable e) {
						Util.logException(e, "Failed to fire event delegate");
					}
				}
			}, 0);
		}
	}
}
