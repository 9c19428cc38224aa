/*
 * Request callback whose counters are shared across one batch of preload requests. The delegate is
 * notified on the first successful response, or when the number of failures reaches the batch
 * total.
 */
package unnamed;

import com.jalvedex.appflood.AppFlood.AFRequestDelegate;

import java.util.concurrent.atomic.AtomicInteger;

final class PreloadCounter implements Request.Callback {

	private AtomicInteger firstResponse;
	private AFRequestDelegate delegate;
	private AtomicInteger completedCount;
	private int total;

	PreloadCounter(AtomicInteger firstResponse, AFRequestDelegate delegate,
			AtomicInteger completedCount, int total) {
		this.firstResponse = firstResponse;
		this.delegate = delegate;
		this.completedCount = completedCount;
		this.total = total;
	}

	@Override
	public void onFailed(int statuscode) {
		// Only failures raise completedCount, so with a total of 3 this fires only if all three
		// requests fail.
		if (completedCount.incrementAndGet() == total) {
			if (delegate != null) {
				delegate.onFinish(null);
			}
		}
	}

	@Override
	public void onFinished(Request request) {
		if (firstResponse.incrementAndGet() == 1) {
			if (delegate != null) {
				delegate.onFinish(null);
			}
		}
		
	}

}
