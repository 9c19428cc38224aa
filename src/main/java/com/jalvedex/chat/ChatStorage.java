package com.jalvedex.chat;

import com.jalvedex.Core;

import java.io.File;

/** The chat's temporary files (photos being sent or shown), in the app's cache. */
public class ChatStorage {

	public static void reset() {
		File dir = new File(Core.getContext().getCacheDir(), "chat");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
