package com.jalvedex.data;

import com.jalvedex.Core;
import com.jalvedex.web.WebNumbers;

/** Wipes what the SDK keeps for the signed-in user besides the chat's stores. */
public class LocalDataCleaner {

	public static void clearAll() {
		Core.preferences.clear();
		WebNumbers.clear();
	}
}
