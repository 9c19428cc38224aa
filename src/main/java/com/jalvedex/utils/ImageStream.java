/*
 * Wraps an image file and opens a fresh stream to it on each call. Callers own and close each
 * stream, as Dispatcher.toDrawable does.
 */
package com.jalvedex.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/** An image that is at hand on this device. */
public class ImageStream {
	private final File file;

	public ImageStream(File file) {
		this.file = file;
	}

	/** The image's bytes; empty when the file has gone. */
	public InputStream openStream() {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// An empty stream stands in for a missing file, so callers never get null or have to
			// catch the exception.
			return new ByteArrayInputStream(new byte[0]);
		}
	}
}
