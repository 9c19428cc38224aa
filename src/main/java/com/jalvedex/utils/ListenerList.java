/*
 * An untyped ArrayList of listeners that can drop all its null entries in one call.
 */
package com.jalvedex.utils;

import java.util.ArrayList;
import java.util.Collections;

public class ListenerList extends ArrayList {

	public ListenerList() {
	}

	public ListenerList(int capacity) {
		super(capacity);
	}

	/** Drops the null entries. */
	public void compact() {
		removeAll(Collections.singleton(null));
	}
}
