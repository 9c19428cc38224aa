/*
 * Caches integer values fetched from the server by type and key. lookup returns a stored value, or
 * -1 and queues the miss. refresh posts RefreshTask at most every two seconds, which moves up to
 * ten queued keys into pending and sends a request for each. The reply arrives as command 24
 * through the ConnectionManager. It clears the key from both lists, stores the value and lets
 * registered RemovalFilters decide whether to drop themselves. A lost connection moves pending
 * keys back into the queue so they are requested again.
 */
package com.jalvedex.base;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jalvedex.Core;
import com.jalvedex.utils.CommandListener;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.ListenerList;
import com.jalvedex.utils.ListenerMap;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Cache for prefetching data. 
 */
public class PrefetchCache implements CommandHandler, ConnectionListener, CommandListener {

	/**
	 * Maps a type to a SparseIntArray from key to value.
	 */
	private SparseArray valuesByKey; // first level keyed by type 
	/**
	 * Maps a type to a ListenerMap from key to RemovalFilters.
	 */
	private SparseArray listenersByType; // first level keyed by type  
	private long lastRefreshTime;
	
	/**
	 * pending holds keys already sent and awaiting a reply; queue holds keys not yet sent.
	 * enqueueEntry never queues a key that is pending.
	 */
	ArrayList pending;
	LinkedList queue;
	
	public PrefetchCache() {
		valuesByKey = new SparseArray();
		listenersByType = new SparseArray();
		pending = new ArrayList(10); // disallow more than 10 pending requests
		queue = new LinkedList(); // pending request queue
		
		// Without a ConnectionManager, no command 24 replies are routed here.
		if (Core.connectionManager != null) {
			Core.connectionManager.addListener(this);
			Core.connectionManager.registerHandler(this, new Integer[] {24});
		} else {
			Logger.error("Papaya.papaya is null");
		}
	}
	
	/**
	 * Linear search by field values, since CacheKey has no equals; returns -1 when the pair is
	 * absent.
	 */
	private int indexOfEntry(List list, int type, int key) {
		for (int i=0; i<list.size(); i++) {
			CacheKey entry = (CacheKey) list.get(i);
			if (entry.type == type && entry.key == key) {
				return i;
			}
		}
		return -1;
	}
	
	private void enqueueEntry(int type, int key) {
		if (indexOfEntry(pending, type, key) == -1) {
			int queue_index = indexOfEntry(queue, type, key);
			if (queue_index != -1) {
				// A key already in queue gets its existing entry added again at the front, so it
				// goes out in an earlier RefreshTask batch.
				queue.addFirst(queue.get(queue_index));
			} else {
				queue.add(new CacheKey(type, key));
			}
		}
	}
	
	/**
	 * Compacts the filter list, then removes each filter that is null or whose shouldRemove
	 * returns true for the arriving value. Filters that return false stay registered for later
	 * replies.
	 */
	private void removeMatching(int type, int key, int v) {
		ListenerMap byKey = (ListenerMap) listenersByType.get(type);
		if (byKey != null) {
			ListenerList filters = byKey.getList(Integer.valueOf(key));
			if (filters != null) {
				filters.compact();
				for (Iterator it = filters.iterator(); it.hasNext();) {
					RemovalFilter filter = (RemovalFilter) it.next();
					if (filter == null || filter.shouldRemove(type, key, v)) {
						it.remove();
					}
				}
			}
		}
	}

	private void removeEntry(List list, int type, int key) {
		int index = indexOfEntry(list, type, key);
		if (index != -1) {
			list.remove(index);
		}
	}
	
	/**
	 * Look up value from cache.
	 * 
	 * @param type type of the request
	 * @param key key of the request
	 * @return -1 if the value is not loaded yet.
	 */
	public int lookup(int type, int key) {
		// A pending or queued key returns -1 without reading the stored value, so an older cached
		// value stays hidden until the reply arrives. A stored -1 looks like a miss and is
		// requested again. Example: lookup(3, 7) with nothing stored returns -1 and queues (3, 7).
		// After a command 24 reply of 42, it returns 42.
		int value = -1;
		if (indexOfEntry(pending, type, key) == -1 && indexOfEntry(queue, type, key) == -1) {
			SparseIntArray local = (SparseIntArray) valuesByKey.get(type);
			if (local != null) {
				value = local.get(key, -1);
			}
			if (value == -1) {
				enqueueEntry(type, key);
			}
		}
		return value;
	}
	
	/**
	 * refresh prefetch data, should be called on a regular basis.
	 */
	public void refresh() {
		// Throttled to one RefreshTask post per 2000 ms; PapayaThread calls this every loop pass,
		// and calls in between do nothing.
		if ((System.currentTimeMillis() - lastRefreshTime) > 2000) {
			lastRefreshTime = System.currentTimeMillis();
			Dispatcher.post(new RefreshTask(this));
		}
	}
	
	/**
	 * Store a value in the cache.
	 * 
	 * @param type
	 * @param key
	 * @param value
	 */
	public void store(int type, int key, int value) {
		// Creates the per-type table on first use; a later store for the same key overwrites the
		// value.
		SparseIntArray local = (SparseIntArray) valuesByKey.get(type);
		if (local == null) {
			local = new SparseIntArray();
			valuesByKey.put(type, local);
		}
		
		local.put(key, value);
	}
	
	/**
	 * Register a listener so that it will be notified when value for 
	 * 'type'/'key' is received from the server.
	 * 
	 * @param listener listener
	 * @param type
	 * @param key
	 */
	public void addListener(RemovalFilter listener, int type, int key) {
		// A filter stays registered until its shouldRemove returns true on a reply, or until
		// removeListener is called.
		ListenerMap local = (ListenerMap) listenersByType.get(type);
		if (local == null) {
			local = new ListenerMap();
			listenersByType.put(type, local);
		}
		local.add(Integer.valueOf(key), listener);
	}
	
	@Override
	public void onCommand(Vector cmd) {
		// Expects [24, type, key, value]. The key leaves both lists before the value is stored, so
		// the next lookup returns the value instead of -1.
		int cmdId = ReflectUtils.intAt(cmd, 0);
		if (cmdId == 24) {
			int type = ReflectUtils.intAt(cmd, 1);
			int key = ReflectUtils.intAt(cmd, 2);
			int value = ReflectUtils.intAt(cmd, 3);
			removeEntry(pending, type, key);
			removeEntry(queue, type, key);
			store(type, key, value);
			removeMatching(type, key, value);
		} else {
			Logger.error("unknown cmd: " + cmdId);
		}
	}
	
	
	@Override
	public void onConnectionEstablished() {
	}
	
	@Override
	public void onConnectionLost() {
		// Pending keys are appended behind keys already queued, so requests lost with the
		// connection are sent again later.
		queue.addAll(pending);
		pending.clear();
	}

	/**
	 * Detaches from the ConnectionManager and drops pending, queued and listener state. Stored
	 * values are kept. With no ConnectionManager it does nothing.
	 */
	public void release() {
		if (Core.connectionManager != null) {
			Core.connectionManager.removeListener(this);
			Core.connectionManager.unregisterHandler(this, Integer.valueOf(24));
		
			pending.clear();
			queue.clear();
			listenersByType.clear();
		}
	}

	public void removeListener(RemovalFilter listener, int type, int key) {
		ListenerMap local = (ListenerMap) listenersByType.get(type);
		if (local != null) {
			local.remove(key, listener);
		}
	}
}
