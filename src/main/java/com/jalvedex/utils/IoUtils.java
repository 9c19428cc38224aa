/*
 * Static stream and file helpers. readAll drains a stream into bytes, and decompress and
 * LocalStore build on it. close swallows failures, so finally blocks can call it safely on null or
 * broken streams. The file helpers report success as a boolean instead of throwing.
 */
package com.jalvedex.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.InflaterInputStream;

public class IoUtils {

	/** Reads "key=value" lines into the map; blank lines and lines starting with # are skipped. */
	public static void readProperties(InputStream is, Map<String, String> map) throws IOException {
		// Lines are decoded as UTF-8. The stream is not closed here, so the caller still owns it.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.length() == 0 || line.startsWith("#") || eq < 0) {
				continue;
			}
			// Splits at the first '=' and trims both sides, so " a = b=c " maps "a" to "b=c". A
			// repeated key keeps its last value.
			map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Reads until end of stream in 4096-byte chunks; the stream is left open for the caller.
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Inflates zlib data; null when it is not. */
	public static byte[] decompress(InputStream in) {
		try {
			// Data that is not zlib makes the inflater throw an IOException, which is logged and
			// gives null.
			return readAll(new InflaterInputStream(in));
		} catch (IOException e) {
			Logger.warn(e, "decompress failed");
			return null;
		}
	}

	public static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// nothing to do
		}
	}

	public static boolean writeBytes(File file, byte[] data) {
		FileOutputStream out = null;
		try {
			// Creating the stream truncates any existing file, so data replaces the old content.
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			// Any open or write failure is logged and gives false; the finally block still closes
			// the stream.
			Logger.error(e, "failed to write %s", file);
			return false;
		} finally {
			close(out);
		}
	}

	public static boolean ensureDirectory(File dir) {
		// True when the directory already exists or was created with its parents.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static void deleteRecursive(File file) {
		// listFiles gives null for a plain file, so files are deleted directly. Children go first
		// because a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}
}
