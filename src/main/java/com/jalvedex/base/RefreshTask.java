/*
 * Posted by PrefetchCache.refresh. Once the web layer is ready, it moves queued keys into pending
 * and sends command 321 for each.
 */
package com.jalvedex.base;

import com.jalvedex.Core;

class RefreshTask implements Runnable {
	final PrefetchCache cache;
	
	RefreshTask(PrefetchCache cache) {
		this.cache = cache;
	}
	
	@Override
	public void run() {
		if (Core.getWeb().isReady()) {
			// Example: with 7 pending and 5 queued there are 3 free slots, so 3 keys are sent.
			int rooms = 10 - cache.pending.size();
			if (rooms > 0 && !cache.queue.isEmpty()) {
				int num = Math.min(rooms, cache.queue.size());
				for (int i=0; i<num; i++) {
					CacheKey entry = (CacheKey) cache.queue.removeFirst();
					cache.pending.add(entry);
					Core.send(321, Integer.valueOf(entry.type), Integer.valueOf(entry.key));
				}
			}
		}
	}
}
