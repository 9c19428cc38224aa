/*
 * Preloads ads by type: 3 requests every full-ad URL, 2 hands the panel images to
 * AppFloodManager.loadAds, and 0 does both. Any other type value does nothing.
 */
package unnamed;

import com.jalvedex.appflood.AppFlood.AFRequestDelegate;

import java.util.concurrent.atomic.AtomicInteger;

public final class PreloadTask implements AdConfig.Task {

	private AppFloodManager owner;
	private int type;
	private AFRequestDelegate delegate;

	public PreloadTask(AppFloodManager owner, int type, AFRequestDelegate delegate) {
		this.owner = owner;
		this.type = type;
		this.delegate = delegate;
	}

	@Override
	public final void run() {
		// preload full ad
		if (type == 3 || type == 0) {
			if (AdConfig.fullAdUrls != null) {
				// Every PreloadCounter in this batch gets these same two counters, so the delegate
				// hears once from the first success.
				AtomicInteger firstResponse = new AtomicInteger();
				AtomicInteger completedCount = new AtomicInteger();
				int length = AdConfig.fullAdUrls.length;
				for (int i = 0; i < length; i++) {
					Request r = new Request(AdConfig.fullAdUrls[i]);
					r.listener = new PreloadCounter(firstResponse, delegate, completedCount, length);
					r.start();
				}
			} else {
				Util.logWarn("Failed to preload full ad, adsData is null");
			}
		}

		// preload panel ad
		if (type == 2 || type == 0) {
			AppFloodManager.loadAds(delegate);
		}
	}
}
