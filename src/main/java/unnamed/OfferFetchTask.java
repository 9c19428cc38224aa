/*
 * Fetches a point value for one offer index and reports it to the request delegate as JSON with
 * success and point fields. The index fills the {1} placeholder of the configured offer URL
 * template. An empty template or a failed request reports success false with point -5.
 */
package unnamed;

import com.jalvedex.appflood.AppFlood.AFRequestDelegate;

public final class OfferFetchTask implements AdConfig.Task {

	final AppFloodManager manager;
    final AFRequestDelegate delegate;
    private int index;

    public OfferFetchTask(AppFloodManager manager, AFRequestDelegate delegate, int index) {
        this.manager = manager;
    	this.delegate = delegate;
        this.index = index;
    }

    @Override
    public final void run() {
        if (Util.isEmpty(AdConfig.offerUrlTemplate)) {
            try { delegate.onFinish(Util.buildJson("success", false).put("point", -5)); } catch(Throwable t) {};
        } else {
            // Example: a template ending "?i={1}" with index 4 becomes "?i=4"; every occurrence of
            // the placeholder is replaced.
            String url = AdConfig.offerUrlTemplate.replace("{1}", Integer.toString(index));
            Request r = new Request(url, null);
            r.listener = new Request.Callback() {
                @Override
                public void onFinished(Request q) {
                    String resp = q.getString();
                    // A body that Util.parseInt cannot read gives -5 while success stays true.
                    try { delegate.onFinish(Util.buildJson("success", true).put("point", Util.parseInt(resp, -5))); } catch(Throwable t) {};
                }
                @Override
                public void onFailed(int statusCode) {
                    try { delegate.onFinish(Util.buildJson("success", false).put("point", -5)); } catch(Throwable t) {};
                }
            };
            r.start();
        }
    }
}
