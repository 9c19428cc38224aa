package com.jalvedex;

import com.jalvedex.base.PrefetchCache;

public class AppContext {
	static PrefetchCache prefetchCache;

	public static PrefetchCache getPrefetchCache() {
		return prefetchCache;
	}
}
