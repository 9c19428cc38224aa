/*
 * Before the entry screen closes, calls flushPending on Core's session, skipping it when no
 * session exists.
 */
package com.jalvedex.utils;

import com.jalvedex.Core;

/** What the SDK does before its entry screen closes: the chat sends what it still holds. */
public class FinishHelper {

	public static void beforeFinish() {
		if (Core.getSession() != null) {
			Core.getSession().flushPending();
		}
	}
}
