package com.jalvedex.base;

/**
 * Filter callback used during remove event.
 */
public interface RemovalFilter {
	/**
	 * Determine whether an object should be removed or not.
	 * 
	 * @param type type of the object
	 * @param key key of the object
	 * @param value value of the object
	 * @return true if the object should be removed, false otherwise.
	 */
	boolean shouldRemove(int type, int key, int value);
}
