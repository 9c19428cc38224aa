/*
 * Turns strings into URL objects, logging and returning null for malformed input; createWithParams
 * builds a query string first, and encode is there for callers who need escaped values.
 */
package unnamed;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** Builds the URLs of requests. */
public final class RequestFactory {

	/** The URL, or null (logged) when the text is not one. */
	public static URL create(String url) {
		try {
			return new URL(url);
		} catch (Exception e) {
			Util.logException(e, "bad url " + url);
			return null;
		}
	}

	/** The URL with the parameters appended as key=value pairs; values go as they are given. */
	public static URL createWithParams(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return create(url);
		}
		// For base p and the params a=1 and b=2 this yields p?a=1&b=2, in the map's iteration
		// order.
		StringBuilder full = new StringBuilder(url).append(url.indexOf('?') >= 0 ? '&' : '?');
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (full.charAt(full.length() - 1) != '?') {
				full.append('&');
			}
			full.append(param.getKey()).append('=').append(param.getValue());
		}
		return create(full.toString());
	}

	/** URL-encodes the text as UTF-8. */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
