/*
 * Keeps a ListenerList for each key, made on the first add. Lists stay in the map even when
 * emptied, and a key never added gives null from getList.
 */
package com.jalvedex.utils;

import java.util.HashMap;

/** Listener lists by key. */
public class ListenerMap {
	private final HashMap<Object, ListenerList> lists = new HashMap<Object, ListenerList>();

	public void add(Object key, Object listener) {
		ListenerList list = lists.get(key);
		if (list == null) {
			// Starts small, since most keys get one or two listeners; adding the same listener
			// twice keeps both entries.
			list = new ListenerList(2);
			lists.put(key, list);
		}
		list.add(listener);
	}

	public ListenerList getList(Object key) {
		return lists.get(key);
	}

	/**
	 * An unknown key or listener is ignored.
	 */
	public void remove(Object key, Object listener) {
		ListenerList list = lists.get(key);
		if (list != null) {
			list.remove(listener);
		}
	}
}
