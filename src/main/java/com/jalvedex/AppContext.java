/*
 * Holds the shared image loader, made when the class loads, and the prefetch cache that Core.start
 * sets, which is null before the first start.
 */
package com.jalvedex;

import com.jalvedex.base.PrefetchCache;
import com.jalvedex.web.ImageLoader;

public class AppContext {
	static PrefetchCache prefetchCache;

	private static final ImageLoader imageLoader = new ImageLoader();

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static PrefetchCache getPrefetchCache() {
		return prefetchCache;
	}
}
