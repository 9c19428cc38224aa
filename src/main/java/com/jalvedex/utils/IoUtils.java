package com.jalvedex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class IoUtils {

	/** Reads "key=value" lines into the map; blank lines and lines starting with # are skipped. */
	public static void readProperties(InputStream is, Map<String, String> map) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.length() == 0 || line.startsWith("#") || eq < 0) {
				continue;
			}
			map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}
}
