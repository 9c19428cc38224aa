/*
 * Fetches a credit point count from the configured credit URL and reports it to the request
 * delegate as JSON with success and point fields. An empty URL or a failed request reports success
 * false with point -1.
 */
package unnamed;

import com.jalvedex.appflood.AppFlood.AFRequestDelegate;

public final class CreditFetchTask implements AdConfig.Task {

	final AppFloodManager manager;
    final AFRequestDelegate delegate;

    public CreditFetchTask(AppFloodManager manager, AFRequestDelegate delegate) {
        this.manager = manager;
    	this.delegate = delegate;
    }

    @Override
    public final void run() {
        if (Util.isEmpty(AdConfig.creditUrl)) {
            // Exceptions thrown while building the JSON or inside the delegate are swallowed.
            try { delegate.onFinish(Util.buildJson("success", false).put("point", -1)); } catch(Throwable t) {};
        } else {
            Request q = new Request(AdConfig.creditUrl, null);
            q.listener = new Request.Callback() {
                @Override
                public void onFinished(Request r) {
                    String resp = r.getString();
                    // A body that Util.parseInt cannot read falls back to -1, but success stays
                    // true.
                    try { delegate.onFinish(Util.buildJson("success", true).put("point", Util.parseInt(resp, -1))); } catch(Throwable t) {};
                }
                @Override
                public void onFailed(int statusCode) {
                    try { delegate.onFinish(Util.buildJson("success", false).put("point", -1)); } catch(Throwable t) {};
                }
            };
            q.start();
        }
    }
}
