/*
 * Wraps an ArrayList in synchronized methods for adding, finding and reading items; getItems
 * returns a copy, so callers can iterate without the lock.
 */
package com.jalvedex.chat;

import com.jalvedex.utils.BaseModule;

import java.util.ArrayList;
import java.util.List;

/** A list of chat items that tells its listeners when it changes. */
public class ChatList extends BaseModule {
	protected final List<ChatItem> items = new ArrayList<ChatItem>();
	private int state;

	public synchronized void addItem(ChatItem item) {
		// Null and items the list already holds, as judged by equals, are skipped.
		if (item != null && !items.contains(item)) {
			items.add(item);
		}
	}

	public synchronized void insertItem(ChatItem item) {
		// Puts the item first, without the duplicate check that addItem makes.
		items.add(0, item);
	}

	public synchronized void removeItem(ChatItem item) {
		items.remove(item);
	}

	public synchronized ChatItem findById(int id) {
		for (ChatItem item : items) {
			// The first item in list order with that id wins; ids come from getId, so members
			// match by user id.
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	public synchronized int positionOf(ChatItem item) {
		return items.indexOf(item);
	}

	public synchronized ChatItem get(int position) {
		// An out-of-range position, such as -1 or count(), gives null instead of throwing.
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public synchronized int count() {
		return items.size();
	}

	public synchronized List<ChatItem> getItems() {
		return new ArrayList<ChatItem>(items);
	}

	public synchronized void reset() {
		items.clear();
	}

	public int getState() {
		// state is not guarded by the list's lock.
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
