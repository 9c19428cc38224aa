/*
 * One static map holds all counts: page keys look like "3" and page-row keys like "3-2", and a key
 * that was never set reads as 0.
 */
package com.jalvedex.web;

import java.util.HashMap;

/**
 * The counts that the SDK's web pages show (command 71): a number per page, or per page and
 * row ("page-row"). An update without a count adds one; with a count it sets it.
 */
public class WebNumbers {
	private static final HashMap<String, Integer> numbers = new HashMap<String, Integer>();

	public static synchronized int get(String key) {
		Integer value = numbers.get(key);
		return value == null ? 0 : value;
	}

	public static synchronized void update(int page) {
		// Synchronized, so the read and the put form one step: two threads calling update(3)
		// always add 2.
		numbers.put(String.valueOf(page), get(String.valueOf(page)) + 1);
	}

	public static synchronized void update(int page, int count) {
		numbers.put(String.valueOf(page), count);
	}

	/**
	 * Named apart from the others because update(int, int) already sets a page's count.
	 */
	public static synchronized void updatePair(int page, int row) {
		numbers.put(page + "-" + row, get(page + "-" + row) + 1);
	}

	public static synchronized void update(int page, int row, int count) {
		numbers.put(page + "-" + row, count);
	}

	public static synchronized void clear() {
		numbers.clear();
	}
}
