package com.jalvedex.chat;

import com.jalvedex.Core;
import com.jalvedex.utils.IoUtils;

import java.io.File;

/** The chat's temporary files (photos being sent or shown), in the app's cache. */
public class ChatStorage {

	public static void reset() {
		IoUtils.deleteRecursive(new File(Core.getContext().getCacheDir(), "chat"));
	}
}
